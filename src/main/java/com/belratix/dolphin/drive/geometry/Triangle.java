/*
 * Three corner vertices, made up front so callers fill them in place.
 */
package com.belratix.dolphin.drive.geometry;

public class Triangle {
	public final Vertex[] vertex = { Vertex.make(), Vertex.make(), Vertex.make() };
}
