package com.jalvatia.v4.util;

import android.util.Pair;

public class QueryUtil {

	/**
	 * "k=v" to (k, v); with no '=' the value is "".
	 */
	public static Pair<String, String> parsePair(String kv) {
		// Splits at the first '=': "a=b=c" gives ("a", "b=c").
		int i = kv.indexOf('=');
		if (i < 0) {
			return new Pair<String, String>(kv, "");
		}
		return new Pair<String, String>(kv.substring(0, i), kv.substring(i + 1));
	}
}
