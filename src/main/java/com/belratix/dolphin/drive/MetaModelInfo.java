package com.belratix.dolphin.drive;

/**
 * Where a model's points lie in a TextureModelGroup.
 */
public class MetaModelInfo {
	/**
	 * Offset of the model's first point; numPoints points follow it.
	 */
	public int startIndex;
	public int numPoints;

	/**
	 * Holds nothing to free.
	 */
	public void release() {
	}
}
