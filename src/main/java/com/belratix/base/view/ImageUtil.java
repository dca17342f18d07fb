/*
 * Builds item image URLs by appending the file name to CONTENT_BASE_URL, adding no slash between
 * them.
 */
package com.belratix.base.view;

import com.belratix.base.ConfigManager;

public class ImageUtil {
	public static String itemImageUrlWithFileName(String name) {
		return ConfigManager.instance().stringValue("CONTENT_BASE_URL") + name;
	}
}
