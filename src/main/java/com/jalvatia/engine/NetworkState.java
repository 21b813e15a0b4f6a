package com.jalvatia.engine;

import android.net.ConnectivityManager;

/**
 * Network type values as NetworkInfo gives them.
 */
public class NetworkState {

	/**
	 * Same value as ConnectivityManager.TYPE_WIFI, so it can be compared with NetworkListener's
	 * type.
	 */
	public static final int TYPE_WIFI = ConnectivityManager.TYPE_WIFI;

	/**
	 * NetworkInfo.getSubtype() of a wifi network.
	 */
	public static final int SUBTYPE_WIFI = 0;
}
