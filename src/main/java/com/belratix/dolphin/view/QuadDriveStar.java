package com.belratix.dolphin.view;

import com.belratix.app.model.Cell;
import com.belratix.dolphin.drive.DriveModel;
import com.belratix.dolphin.drive.DriveStar;
import com.belratix.dolphin.drive.InterleavedVertex;
import com.belratix.dolphin.drive.ModelPrimitive;
import com.belratix.dolphin.drive.geometry.Vertex;

import java.util.Collections;
import java.util.List;

/**
 * One ground quad a cell wide. By default the model is a Cell, shown at its point with the texture
 * of its frame; other stars override position() and texture().
 */
public class QuadDriveStar extends DriveStar {
	protected final ModelPrimitive primitive;

	public QuadDriveStar(DriveModel model) {
		super(model);
		// Two triangles from -0.5 to 0.5 in x and z; the primitive adds 0.5, so the quad covers
		// the cell from its corner.
		float[] corners = { 0, 0, 1, 0, 1, 1, 0, 0, 1, 1, 0, 1 };
		// Six vertices for two triangles: (0,0),(1,0),(1,1) and (0,0),(1,1),(0,1). u and v take
		// the corner values unchanged.
		InterleavedVertex[] quad = new InterleavedVertex[6];
		for (int i = 0; i < 6; i++) {
			quad[i] = new InterleavedVertex();
			quad[i].u = corners[2 * i];
			quad[i].v = corners[2 * i + 1];
			quad[i].x = quad[i].u - 0.5f;
			quad[i].z = quad[i].v - 0.5f;
		}
		primitive = new ModelPrimitive(quad, 6, "quad");
		primitive.setOwner(this);
		// Called from the constructor, so subclass overrides of position() and texture() run
		// before the subclass's own constructor body.
		refresh();
	}

	/**
	 * Where the quad stands; null hides it.
	 */
	protected Vertex position() {
		return ((Cell) getModel()).getPoint();
	}

	protected String texture() {
		Cell cell = (Cell) getModel();
		// The frame indexes the item's "textures" array, and a negative frame shows "empty". The
		// cell must have an item.
		List<?> textures = cell.getItem().itemView.getArray("textures", Collections.emptyList());
		int frame = cell.frameId();
		return frame < 0 ? "empty" : (String) textures.get(frame);
	}

	@Override
	public void refresh() {
		// position() is read first. Null selects "empty" and skips texture(), so texture() never
		// runs without a position.
		Vertex position = position();
		primitive.setTextureFile(position == null ? "empty" : texture());
		// Position is set only on a shown primitive; a hidden one keeps its last position.
		if (!primitive.isHidden()) {
			primitive.setPosition(position);
		}
	}

	@Override
	public void dealloc() {
		primitive.dealloc();
	}
}
