/*
 * Static registry mapping activity simple names to classes for AppBase.jumpToPage, holding the
 * game activity, and keeping per-page key/value maps that one screen fills before opening another.
 */
package com.belratix.base.activity;

import android.app.Activity;

import com.belratix.app.activity.GameActivity;

import java.util.HashMap;

public class CallCenter {
	private static final HashMap<String, Class<?>> activityClasses = new HashMap<String, Class<?>>();
	private static final HashMap<String, HashMap<String, Object>> pages = new HashMap<String, HashMap<String, Object>>();
	private static GameActivity gameActivity;

	/**
	 * Keyed by getSimpleName(), so two classes with the same simple name replace each other.
	 */
	public static void registerActivityClass(Class<? extends Activity> cls) {
		activityClasses.put(cls.getSimpleName(), cls);
	}

	public static Class<?> getActivityClass(String name) {
		return activityClasses.get(name);
	}

	public static void registerGameActivity(GameActivity activity) {
		gameActivity = activity;
	}

	public static GameActivity getGameActivity() {
		return gameActivity;
	}

	public static synchronized void set(String page, String key, Object value) {
		HashMap<String, Object> values = pages.get(page);
		// A page's map is created on its first set; values stay until overwritten, since nothing
		// here removes them.
		if (values == null) pages.put(page, values = new HashMap<String, Object>());
		values.put(key, value);
	}

	public static synchronized Object get(String page, String key) {
		HashMap<String, Object> values = pages.get(page);
		// Returns null both for an unknown page and for an unset key.
		return values == null ? null : values.get(key);
	}
}
