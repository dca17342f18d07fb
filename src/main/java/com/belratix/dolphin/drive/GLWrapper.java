package com.belratix.dolphin.drive;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GL of the current surface; set by a GL surface, none in the renderer stand-in.
 */
public class GLWrapper {
	/**
	 * Static, so one GL is shared by everything; null until a surface sets it.
	 */
	public static GL10 gl;
}
