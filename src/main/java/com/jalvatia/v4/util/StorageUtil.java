package com.jalvatia.v4.util;

import android.content.Context;

/**
 * Holds the application context the report database is opened with (set by NetworkMonitor).
 */
public class StorageUtil {

	/**
	 * volatile, so a context set on one thread is seen by ReportDao on another.
	 */
	private static volatile Context context;

	public static void init(Context appContext) {
		context = appContext;
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * The database can be used once a context is known.
	 */
	public static boolean isAvailable() {
		return context != null;
	}
}
