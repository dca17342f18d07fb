/*
 * A mutable rectangle: float origin x and y, plus width and height.
 */
package com.belratix.dolphin.drive.geometry;

public class Rect {
	public float x, y, width, height;

	public Rect(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
