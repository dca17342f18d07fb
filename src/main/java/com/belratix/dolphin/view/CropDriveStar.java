/*
 * Crop cell star that keeps QuadDriveStar's default cell placement and frame texture.
 */
package com.belratix.dolphin.view;

import com.belratix.app.model.Cell;

public class CropDriveStar extends QuadDriveStar {
	public CropDriveStar(Cell cell) {
		super(cell);
	}
}
