/*
 * A mutable two-dimensional point with public float x and y.
 */
package com.belratix.dolphin.drive.geometry;

public class CGPoint {
	public float x, y;

	public CGPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
