package com.belratix.dolphin.drive.geometry;

/**
 * The segment from start to end.
 */
public class Line {
	public final Vertex start;
	public final Vertex end;

	public Line(Vertex start, Vertex end) {
		this.start = start;
		this.end = end;
	}

	/**
	 * Moller-Trumbore: true when the segment meets the triangle (edges included), writing the hit
	 * into outPoint; a segment in the triangle's plane never hits.
	 */
	public boolean intersectsTriangle(Triangle t, Vertex outPoint) {
		Vertex dir = end.subtract(start);
		Vertex e1 = t.vertex[1].subtract(t.vertex[0]);
		Vertex e2 = t.vertex[2].subtract(t.vertex[0]);
		Vertex p = cross(dir, e2);
		float det = dot(e1, p);
		// A near-zero determinant means the segment runs parallel to the plane, so there is no
		// single hit.
		if (Math.abs(det) < 1e-8f) {
			return false;
		}
		Vertex s = start.subtract(t.vertex[0]);
		float u = dot(s, p) / det;
		if (u < 0 || u > 1) {
			return false;
		}
		Vertex q = cross(s, e1);
		float v = dot(dir, q) / det;
		// d is the hit's fraction along the segment; below 0 or above 1 the hit lies past an end.
		float d = dot(e2, q) / det;
		if (v < 0 || u + v > 1 || d < 0 || d > 1) {
			return false;
		}
		// outPoint is start plus dir times d; e.g. d of 0.5 gives the midpoint.
		start.add(dir.multiply(d), outPoint);
		return true;
	}

	private static float dot(Vertex a, Vertex b) {
		return a.x * b.x + a.y * b.y + a.z * b.z;
	}

	private static Vertex cross(Vertex a, Vertex b) {
		return Vertex.make(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
	}
}
