/*
 * Process-wide key/value settings store created on first instance() call; reads and writes lock on
 * that one instance, and the typed readers convert whatever object was stored.
 */
package com.belratix.base;

import java.util.HashMap;

public class ConfigManager {
	private static ConfigManager instance;
	private final HashMap<String, Object> values = new HashMap<String, Object>();

	public static synchronized ConfigManager instance() {
		if (instance == null) instance = new ConfigManager();
		return instance;
	}

	public synchronized void setValue(String key, Object value) {
		values.put(key, value);
	}

	public synchronized Object getValue(String key) {
		return values.get(key);
	}

	public String stringValue(String key) {
		Object v = getValue(key);
		return v == null ? null : v.toString();
	}

	public boolean boolValue(String key) {
		Object v = getValue(key);
		// A stored Boolean is returned as is; anything else is true only if its text parses as
		// true ignoring case, so 1 and null both give false.
		return v instanceof Boolean ? (Boolean) v : v != null && Boolean.parseBoolean(v.toString());
	}
}
