package com.belratix.dolphin.drive.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belratix.dolphin.AppBase;
import com.belratix.dolphin.drive.JFile;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads .s8i textures. In the renderer stand-in an .s8i file holds image bytes Android decodes.
 */
public class PixelBuffer {
	public static class Header {
		public int width;
		public int height;
	}

	/**
	 * Reads the bundled asset named by the path's last part; null when there is none.
	 */
	public static RawPixelData readS8iFromResource(String path, PixelBufferBitMask mask, PixelBuffer.Header header) {
		try {
			// Assets are looked up flat: only the name after the last '/' is used, and a path
			// without '/' is used whole.
			return decode(AppBase.instance().getAssets().open(path.substring(path.lastIndexOf('/') + 1)), header);
		} catch (IOException e) {
			return null;
		}
	}

	public static RawPixelData readS8iFromFile(String path, PixelBufferBitMask mask, PixelBuffer.Header header) {
		try {
			return decode(new FileInputStream(path), header);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Reads the whole stream before decoding; unreadable bytes and data Android cannot decode both
	 * give null, not an exception.
	 */
	private static RawPixelData decode(InputStream in, PixelBuffer.Header header) {
		byte[] bytes = JFile.readAll(in);
		Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (bitmap == null) {
			return null;
		}
		RawPixelData data = new RawPixelData();
		data.bitmap = bitmap;
		data.width = bitmap.getWidth();
		data.height = bitmap.getHeight();
		// header is optional; when given, it receives the decoded size.
		if (header != null) {
			header.width = data.width;
			header.height = data.height;
		}
		return data;
	}
}
