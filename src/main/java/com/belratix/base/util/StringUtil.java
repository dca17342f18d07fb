/*
 * Formats a second count as a short countdown: 3725 gives "1h 2m", 65 gives "1m 5s", negatives
 * give "0s".
 */
package com.belratix.base.util;

public class StringUtil {
	public static String shortTimeRemainingString(long seconds) {
		seconds = Math.max(0, seconds);
		long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
		if (h > 0) return h + "h " + m + "m";
		if (m > 0) return m + "m " + s + "s";
		return s + "s";
	}
}
