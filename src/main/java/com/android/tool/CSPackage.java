package com.android.tool;

import android.content.Context;

import com.mirelor.share.tool.Tools;

/**
 * Storage roots for the game's files; each ends with '/'.
 */
public class CSPackage {
	private static Context context;

	/**
	 * Must run before getFileRoot, which hands the stored context on and gets null until then.
	 */
	public static void init(Context context) {
		CSPackage.context = context;
	}

	/**
	 * "" when no external storage is mounted.
	 */
	public static String getSDRoot() {
		return Tools.getSDRoot();
	}

	public static String getFileRoot() {
		return Tools.getFileRoot(context);
	}
}
