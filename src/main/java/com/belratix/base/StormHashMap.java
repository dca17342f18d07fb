/*
 * String-keyed map whose typed readers return 0, false, null or a default instead of throwing.
 */
package com.belratix.base;

import java.util.HashMap;
import java.util.List;

public class StormHashMap extends HashMap<String, Object> {
	public boolean getBoolean(String key) {
		Object v = get(key);
		return v instanceof Boolean ? (Boolean) v : v != null && Boolean.parseBoolean(v.toString());
	}

	public int getInt(String key) {
		Object v = get(key);
		if (v instanceof Number) return ((Number) v).intValue();
		try {
			// Text is parsed as a double and truncated, so "3.9" gives 3 and " 12 " gives 12;
			// unparseable text gives 0.
			return v == null ? 0 : (int) Double.parseDouble(v.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getString(String key) {
		Object v = get(key);
		return v == null ? null : v.toString();
	}

	public List<?> getArray(String key) {
		return getArray(key, null);
	}

	public List<?> getArray(String key, List<?> def) {
		Object v = get(key);
		return v instanceof List ? (List<?>) v : def;
	}
}
