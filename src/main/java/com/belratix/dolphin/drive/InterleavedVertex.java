/*
 * A plain mutable record of five float and four int fields with no behaviour.
 */
package com.belratix.dolphin.drive;

public class InterleavedVertex {
	public float x, y, z, u, v;
	public int r, g, b, a;
}
