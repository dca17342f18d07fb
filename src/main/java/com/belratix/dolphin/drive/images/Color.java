/*
 * A mutable colour of four int channels, set from values or copied from another Color.
 */
package com.belratix.dolphin.drive.images;

public class Color {
	public int r, g, b, a;

	public Color(int r, int g, int b, int a) {
		set(r, g, b, a);
	}

	public void set(int r_, int g_, int b_, int a_) {
		r = r_;
		g = g_;
		b = b_;
		a = a_;
	}

	public void set(Color c) {
		set(c.r, c.g, c.b, c.a);
	}
}
