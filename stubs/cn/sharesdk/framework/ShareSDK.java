// Stand-in for ShareSDK's entry class: one Platform per name, kept until stopSDK.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
		// nothing to set up: a platform is made on its first getPlatform
	}

	public static synchronized void stopSDK(Context context) {
		platforms.clear();
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		Platform plat = platforms.get(name);
		if (plat == null) {
			plat = new Platform(name);
			platforms.put(name, plat);
		}
		return plat;
	}
}
