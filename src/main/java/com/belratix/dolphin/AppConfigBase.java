package com.belratix.dolphin;

import com.belratix.app.AppConfig;
import com.belratix.base.ConfigManager;

public class AppConfigBase {
	public static void init() {
		ConfigManager config = ConfigManager.instance();
		// A system property of this name overrides the default content URL.
		config.setValue("ENV_DOLPHIN", true);
		// A run or test points this at a folder on this machine.
		config.setValue("CONTENT_BASE_URL", System.getProperty("farmstory.content.url", "http://" + AppConfig.BASE_HOST + "/content/"));
		config.setValue("CLIENT_CONTENT_CDN_VERSION", "0");
	}
}
