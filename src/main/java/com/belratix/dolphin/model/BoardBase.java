/*
 * Holds a board's cells and avatars and finds cells by point, flooring x and z to grid
 * coordinates. getCell tests each cell's footprint, while getExactCell matches only a cell's own
 * grid point. updateRoadCells builds each river cell's neighbour mask from exact lookups.
 */
package com.belratix.dolphin.model;

import com.belratix.app.model.Avatar;
import com.belratix.app.model.Cell;
import com.belratix.dolphin.drive.geometry.Vertex;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of one farm.
 */
public class BoardBase {
	public final List<Cell> cells = new ArrayList<Cell>();
	public final List<Avatar> avatars = new ArrayList<Avatar>();

	/** The cell whose footprint covers the point. */
	public Cell getCell(Vertex point) {
		int px = (int) Math.floor(point.x), pz = (int) Math.floor(point.z);
		for (Cell cell : cells) {
			ItemBase item = cell.getItem();
			// The footprint is the item size divided by 120, at least one cell each way; a 240 by
			// 360 item at (2,5) covers x 2 to 3 and z 5 to 7.
			int w = item == null ? 1 : Math.max(1, item.width / 120), h = item == null ? 1 : Math.max(1, item.height / 120);
			if (px >= cell.x && px < cell.x + w && pz >= cell.z && pz < cell.z + h)
				return cell;
		}
		return null;
	}

	/** The cell whose grid point is the point's. */
	public Cell getExactCell(Vertex point) {
		int px = (int) Math.floor(point.x), pz = (int) Math.floor(point.z);
		for (Cell cell : cells)
			if (cell.x == px && cell.z == pz)
				return cell;
		return null;
	}

	public void addCell(Cell cell) {
		cells.add(cell);
	}

	public void removeCell(Cell cell) {
		cells.remove(cell);
	}

	/** Marks each river cell with its river neighbours: 1 north, 2 east, 4 south, 8 west. */
	public void updateRoadCells() {
		for (Cell cell : cells) {
			if (cell.getItem() == null || !cell.getItem().isRiver())
				continue;
			int n = 0;
			if (isRiver(cell.x, cell.z - 1)) n |= 1;
			if (isRiver(cell.x + 1, cell.z)) n |= 2;
			if (isRiver(cell.x, cell.z + 1)) n |= 4;
			if (isRiver(cell.x - 1, cell.z)) n |= 8;
			cell.riverNeighbors = n;
		}
	}

	private boolean isRiver(int x, int z) {
		// An exact lookup, so a neighbour counts only when a river cell is anchored at that grid
		// point, not when a larger footprint merely covers it.
		Cell c = getExactCell(Vertex.make(x, 0, z));
		return c != null && c.getItem() != null && c.getItem().isRiver();
	}

	public void prepare() {
	}

	public void dealloc() {
	}
}
