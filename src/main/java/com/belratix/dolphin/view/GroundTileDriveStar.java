/*
 * Ground tile star that keeps QuadDriveStar's default cell placement and frame texture.
 */
package com.belratix.dolphin.view;

import com.belratix.app.model.Cell;

public class GroundTileDriveStar extends QuadDriveStar {
	public GroundTileDriveStar(Cell cell) {
		super(cell);
	}
}
