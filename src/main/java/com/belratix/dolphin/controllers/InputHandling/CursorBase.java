package com.belratix.dolphin.controllers.InputHandling;

import com.belratix.app.model.BoardManager;
import com.belratix.app.model.Cell;
import com.belratix.dolphin.drive.geometry.Vertex;

/**
 * The selection cursor: a point on the ground and the phantom cell shown there.
 */
public class CursorBase {
	public final Vertex point = Vertex.make();
	protected Cell attachedCell;

	public Cell getAttachedCell() {
		return attachedCell;
	}

	public void setAttachedCell(Cell cell) {
		// The old cell's view is cleared so it does not stay on screen after the switch.
		if (attachedCell != null)
			attachedCell.clearAssociatedView();
		attachedCell = cell;
		if (cell != null) {
			point.set(cell.getPoint());
			cell.refreshView();
		}
	}

	public void move(float dx, float dz) {
		// y is always reset to 0, keeping the cursor on the ground.
		point.set(point.x + dx, 0, point.z + dz);
		if (attachedCell != null) {
			// Floor, not a cast, so x -0.5 lands in cell -1 rather than cell 0.
			attachedCell.x = (int) Math.floor(point.x);
			attachedCell.z = (int) Math.floor(point.z);
			attachedCell.refreshView();
		}
	}

	/** The board could take the attached cell where it stands. */
	public boolean cursorValidAtCurrentPoint() {
		// False whenever no cell is attached.
		return attachedCell != null && BoardManager.instance().canOccupyCell(attachedCell.getPoint(), attachedCell.itemId, attachedCell);
	}
}
