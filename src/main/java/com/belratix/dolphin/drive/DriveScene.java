package com.belratix.dolphin.drive;

import com.belratix.dolphin.drive.geometry.CGPoint;
import com.belratix.dolphin.drive.geometry.Vertex;

import java.util.HashMap;
import java.util.Map;

/**
 * Scene settings, one TextureModelGroup per texture key and a plain top-down projection: a cell
 * is zoom / 5 pixels wide (30 at zoom 150), the board starts two cells in from the left and three down
 * and height lifts a point up the screen.
 */
public class DriveScene {
	public boolean drawBorder;
	public boolean dirty;
	protected float fovD;
	/**
	 * At 150 a cell is 30 pixels wide.
	 */
	protected float zoom = 150.0f;
	protected float animateToZoom = 150.0f;
	protected float maxBoundsModifier;
	protected float minBoundsModifier;
	protected String customExteriorBackground;
	protected int gridWidth;
	protected int gridHeight;
	private final Map<Integer, TextureModelGroup> modelGroups = new HashMap<Integer, TextureModelGroup>();

	public void setFovD(float fovD) {
		this.fovD = fovD;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public void setAnimateToZoom(float zoom) {
		this.animateToZoom = zoom;
	}

	public void setMaxBoundsModifier(float modifier) {
		this.maxBoundsModifier = modifier;
	}

	public void setMinBoundsModifier(float modifier) {
		this.minBoundsModifier = modifier;
	}

	public void setCustomExteriorBackground(String texFile) {
		this.customExteriorBackground = texFile;
	}

	public int getGridWidth() {
		return gridWidth;
	}

	public int getGridHeight() {
		return gridHeight;
	}

	public void resize(int width, int height) {
		gridWidth = width;
		gridHeight = height;
		// Any resize marks the scene dirty.
		dirtyScene();
	}

	public TextureModelGroup modelGroupForTexKey(int texKey) {
		// A group is made on first request and kept for the scene's lifetime.
		TextureModelGroup group = modelGroups.get(texKey);
		if (group == null) {
			group = new TextureModelGroup();
			modelGroups.put(texKey, group);
		}
		return group;
	}

	public void dirtyScene() {
		dirty = true;
	}

	public CGPoint screenCoordinatesForVertex(Vertex v) {
		float cellPixels = zoom / 5;
		// At zoom 150, (1, 0, 2) maps to (90, 150); height 1 lifts it to (90, 120).
		return new CGPoint((v.x + 2) * cellPixels, (v.z - v.y + 3) * cellPixels);
	}

	/**
	 * The inverse of screenCoordinatesForVertex on the ground (y 0), for taps.
	 */
	public Vertex groundPointForScreenPoint(float x, float y) {
		float cellPixels = zoom / 5;
		// At zoom 150, (90, 150) maps back to (1, 0, 2).
		return Vertex.make(x / cellPixels - 2, 0, y / cellPixels - 3);
	}
}
