/*
 * Stores and reads strings in one private preferences file named by NAME; a key never saved reads
 * back as "", the same as a saved empty string.
 */
package com.android.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value strings kept in shared preferences, so they outlive the process.
 */
public class DataKeeper {
	private static final String NAME = "DataKeeper";

	public static void save(Context context, String key, String value) {
		// commit() writes to disk before returning, so a read right after save sees the value.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static String readKeyValue(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
}
