/*
 * Holds build switches and fixed constants for the app, and pushes the content CDN version into
 * the shared ConfigManager after the base configuration is initialised. OS_VERSION is computed
 * once, when the class loads, from the device's Build fields.
 */
package com.belratix.app;

import android.os.Build;

import com.belratix.base.ConfigManager;
import com.belratix.dolphin.AppConfigBase;

public class AppConfig extends AppConfigBase {

    public static final String BASE_HOST = "fs.gameserver.example";

    public static final String CLIENT_CONTENT_CDN_VERSION = "1020";

    public static final boolean IS_QA = false;
    public static final boolean ENABLE_TOAST = false;
    public static final boolean DISABLE_OFFLINE_CACHE = false;
    public static final boolean API_LOGGING = false;
    public static final boolean MUSIC_LOGGING = false;
    public static final boolean GL_LOGGING = false;
    public static final boolean TIME_LOGGING = false;
    public static final boolean INFO_LOGGING = false;
    public static final boolean ACTION_LOGGING = false;
    public static final boolean C2DM_LOGGING = false;
    public static final boolean MEM_USAGE_LOGGING = false;
    public static final boolean INPUT_LOGGING = false;
    public static final boolean IAP_LOGGING = false;
    public static final boolean IAP_DEBUGGING = false;

    /**
     * Unlike the flags above, this and MARKET_SOURCE are not final, so they can be changed at
     * runtime.
     */
    public static boolean ENABLE_IAP = true;
    public static final boolean ARTIST_BUILD = false;

    public static final String EMULATOR_UDID = "200142d4efd4c87b";

    public static final String LOG_TAG = "Storm8";

    public static final String CLIENT_VERSION = "1.9.6.4g";
	public static String MARKET_SOURCE = "androidmarket";
	public static final String OS_NAME = "Android";
	public static final String OS_VERSION = OS_VERSION();
	
    public static void init(){
   	 	// The project override is written after the base init so that, if the base sets the same
   	 	// key, the project value is the one left in place.
   	 	AppConfigBase.init();

        /* Overides for Project */
        ConfigManager.instance().setValue("CLIENT_CONTENT_CDN_VERSION", CLIENT_CONTENT_CDN_VERSION);
   
   	}
   
   	// SDK level (or "0" below level 10) joined with the release name
   	private static String OS_VERSION(){
   		// For example, SDK 19 with release "4.4" gives "19_4.4", while SDK 8 with release "2.2"
   		// gives "0_2.2".
   		String edited_build_number = Build.VERSION.SDK_INT < 10 ? "0" : "" + Build.VERSION.SDK_INT;
   		edited_build_number += "_" + Build.VERSION.RELEASE;
   		return edited_build_number;
   	}
}
