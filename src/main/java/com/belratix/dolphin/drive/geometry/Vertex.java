package com.belratix.dolphin.drive.geometry;

/**
 * A point or direction; the rotations turn it in place by degrees about the origin.
 */
public class Vertex {
	public float x, y, z;

	public static Vertex make() {
		return new Vertex();
	}

	public static Vertex make(Vertex v) {
		return make(v.x, v.y, v.z);
	}

	public static Vertex make(float x, float y, float z) {
		Vertex v = new Vertex();
		v.set(x, y, z);
		return v;
	}

	public void set(float x_, float y_, float z_) {
		x = x_;
		y = y_;
		z = z_;
	}

	public void set(Vertex v) {
		set(v.x, v.y, v.z);
	}

	public void rotateX(float degrees) {
		double r = Math.toRadians(degrees);
		// ny is held aside because the new z still needs the old y.
		float c = (float) Math.cos(r), s = (float) Math.sin(r), ny = y * c - z * s;
		z = y * s + z * c;
		y = ny;
	}

	public void rotateY(float degrees) {
		double r = Math.toRadians(degrees);
		float c = (float) Math.cos(r), s = (float) Math.sin(r), nx = x * c + z * s;
		z = z * c - x * s;
		x = nx;
	}

	public void rotateZ(float degrees) {
		double r = Math.toRadians(degrees);
		float c = (float) Math.cos(r), s = (float) Math.sin(r), nx = x * c - y * s;
		y = x * s + y * c;
		x = nx;
	}

	/**
	 * Turns about X, then Y, then Z by the given degrees.
	 */
	public void rotateQ(float ax, float ay, float az) {
		// The turns do not commute, so reordering them changes the result.
		rotateX(ax);
		rotateY(ay);
		rotateZ(az);
	}

	public Vertex add(Vertex v) {
		return make(x + v.x, y + v.y, z + v.z);
	}

	/**
	 * Writes into out without allocating; the sum is computed before the write, so out may be this
	 * or v.
	 */
	public void add(Vertex v, Vertex out) {
		out.set(x + v.x, y + v.y, z + v.z);
	}

	public Vertex subtract(Vertex v) {
		return make(x - v.x, y - v.y, z - v.z);
	}

	public Vertex multiply(float scale) {
		return make(x * scale, y * scale, z * scale);
	}

	/**
	 * Floors x and z to the cell's corner; y is kept.
	 */
	public void snapToGrid() {
		// Negative values floor down, e.g. -0.5 becomes -1, so the point lands in the cell it lies
		// in.
		x = (float) Math.floor(x);
		z = (float) Math.floor(z);
	}
}
