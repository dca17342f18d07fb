/*
 * Decoded texture pixels as an Android Bitmap, with its width and height.
 */
package com.belratix.dolphin.drive.images;

import android.graphics.Bitmap;

public class RawPixelData {
	public Bitmap bitmap;
	public int width;
	public int height;
}
