package com.belratix.dolphin.drive;

import android.graphics.Paint;
import android.widget.TextView;

import com.belratix.dolphin.drive.geometry.Rect;

public class ScreenMetrics {
	public final static float scale = 1.0f;
	
	public static int largestDimension = 480;
	public static int smallestDimension = 320;
	/**
	 * Default is short side over long side, so 320/480 gives about 0.667.
	 */
	public static float landscapeAspect = (float) smallestDimension / largestDimension;
	public static float screenSizeRatio = largestDimension / 480.0f;
    public static float density = 1.0f;
	//public static to refer to the native resolution of the screen (not orientation-oriented)
	public static int nativeWidth = 0;
	public static int nativeHeight = 0;
	
	/**
	 * Set the native dimensions of the screen.
	 */
	public static void setNativeDimensions(int width, int height) {
		nativeWidth = width;
		nativeHeight = height;
		
		largestDimension = Math.max(nativeWidth, nativeHeight);
		smallestDimension = Math.min(nativeWidth, nativeHeight);
		// Ratio of short to long side, always at most 1; a 0 by 0 screen gives 0/0 and leaves NaN,
		// which then takes the long-side branch.
		landscapeAspect = (float) smallestDimension/largestDimension;
		
		// screens narrower than 4:3 are scaled by their short side vs 320,
		// the others by their long side vs 480
		if(landscapeAspect < 0.75f)
			screenSizeRatio = smallestDimension/320.0f;
		else
			screenSizeRatio = largestDimension/480.0f;
		
	}
	
	/**
	 * Always 1.0; the field is final.
	 */
	public static float scale() {
		return scale;
	}
	
	/**
	 * Width of the screen.
	 */
	public static int orientedWidth() {
        return nativeWidth;
	}
	
	/**
	 * Height of the screen.
	 */
	public static int orientedHeight() {
        return nativeHeight;
	}
	
	public static float screenSizeRatio() {
		return screenSizeRatio;
	}
	
	/**
	 * Returns a rect covering the screen's native dimensions
	 */
	public static Rect orientedRect()
	{
      return new Rect(0,0, nativeWidth, nativeHeight);
	}

	/**
	 * Adjust a text view to make its text fit within a certain width.
	 * @param textView The TextView UI element whose text you want to adjust
	 * @param targetWidth (In pixels like sizes and offsets) density scaling will be performed
	 * @param text The string to measure
	 * @param defaultSize Starting point of adjustment, usually the design size
	 */
	public static void adjustTextSizeToFitString(TextView textView, float targetWidth, String text, int defaultSize) {
		Paint paint = new Paint();
		paint.set(textView.getPaint());
	    int currentSize = defaultSize;
        while (true)
        {
        	paint.setTextSize(currentSize);
        	// Measured width is multiplied by density before comparing, so targetWidth is taken as
        	// unscaled design pixels times density; with density 2, text measuring 60 against a
        	// target of 100 counts as 120 and shrinks.
        	float pixSize = paint.measureText(text) * density;
            if (pixSize <= targetWidth || currentSize <= 4) // minimum size
			{
            	break;
			}
            currentSize--;
        }
		// setTextSize here uses the TextView default unit, while the loop measured with the Paint
		// size in raw pixels.
		textView.setTextSize(currentSize);
	}
	

};
