/*
 * Decoration cell star that keeps QuadDriveStar's default cell placement and frame texture.
 */
package com.belratix.dolphin.view;

import com.belratix.app.model.Cell;

public class DecorationDriveStar extends QuadDriveStar {
	public DecorationDriveStar(Cell cell) {
		super(cell);
	}
}
