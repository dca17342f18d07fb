package com.belratix.dolphin.drive;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a bundled asset.
 */
public class JFile {
	private InputStream in;

	public void openFromResource(String name, Context ctx) {
		try {
			in = ctx.getAssets().open(name);
		} catch (IOException e) {
			// On failure the stream is null, so readObj returns null instead of throwing.
			Log.e("Storm8", "Cannot open asset " + name, e);
			in = null;
		}
	}

	/**
	 * The whole text, or null when the file could not be opened or read.
	 */
	public String readObj() {
		byte[] bytes = readAll(in);
		// Decodes with the platform's default charset.
		return bytes == null ? null : new String(bytes);
	}

	/**
	 * Reads and closes the stream; null for a null stream or a failed read.
	 */
	public static byte[] readAll(InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			Log.e("Storm8", "Fail to read stream", e);
			return null;
		}
	}
}
