package com.belratix.dolphin.drive.images;

/**
 * The channel masks of a texture; the renderer stand-in needs none.
 */
public class PixelBufferBitMask {
}
