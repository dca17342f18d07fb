package com.belratix.dolphin.drive.images;

/**
 * A texture's pixel data and use times. The GL side is the renderer stand-in's: no graphics card
 * image is ever made, so texID stays 0.
 */
public class Texture {
	public int texID;
	public RawPixelData pixelStore;
	public PixelBufferBitMask mask = new PixelBufferBitMask();
	public PixelBuffer.Header header = new PixelBuffer.Header();
	public int color_type;
	public int loadPriority;
	/**
	 * Milliseconds since the epoch at the last use().
	 */
	public long lastUsedTime;
	public boolean unloaded;
	private final String url;

	public Texture(String url, boolean lazy) {
		this.url = url;
	}

	public String getFilePath() {
		return url;
	}

	public void freeGraphicsCardImage() {
		texID = 0;
	}

	public void freeLocalCopy() {
		pixelStore = null;
	}

	/**
	 * Keeps the data; the upload to the graphics card does nothing here.
	 */
	public void createAndSendS8iTexture(RawPixelData data, PixelBufferBitMask mask, PixelBuffer.Header header) {
		this.pixelStore = data;
		this.mask = mask;
		this.header = header;
		this.unloaded = false;
	}

	/**
	 * Marks the texture used now; true when it has pixel data to draw.
	 */
	public boolean use() {
		lastUsedTime = System.currentTimeMillis();
		// unloaded clears even with no pixel data held, so only use() returning false reliably
		// means nothing to draw.
		unloaded = false;
		return pixelStore != null;
	}

	public void unload() {
		freeGraphicsCardImage();
		freeLocalCopy();
		// Frees both copies; use() returns false until data is sent again.
		unloaded = true;
	}
}
