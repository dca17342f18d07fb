/*
 * Callback through which decoded texture pixels, their bit mask and header are handed back for a
 * file name.
 */
package com.belratix.base.view;

import com.belratix.dolphin.drive.images.PixelBuffer;
import com.belratix.dolphin.drive.images.PixelBufferBitMask;
import com.belratix.dolphin.drive.images.RawPixelData;

public class ImageLoader {
	public interface TextureDelegate {
		void textureLoaded(String fileName, RawPixelData raw, PixelBufferBitMask mask, PixelBuffer.Header header);
	}
}
