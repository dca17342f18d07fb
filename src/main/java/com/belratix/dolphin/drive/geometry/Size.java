/*
 * A mutable float width and height; the collection dialog scales by it.
 */
package com.belratix.dolphin.drive.geometry;

public class Size {
	public float width, height;

	public Size(float width, float height) {
		this.width = width;
		this.height = height;
	}
}
