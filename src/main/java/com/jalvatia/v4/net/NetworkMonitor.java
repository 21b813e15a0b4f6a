package com.jalvatia.v4.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalvatia.v4.util.StorageUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches connectivity changes and tells its listeners the type and subtype of the connected
 * network. Also gives the report database its context (StorageUtil).
 */
public class NetworkMonitor {

	private static NetworkMonitor instance;

	private final Context context;

	/**
	 * CopyOnWriteArrayList lets a listener add or remove listeners during onNetworkChanged without
	 * a ConcurrentModificationException.
	 */
	private final List<NetworkListener> listeners = new CopyOnWriteArrayList<NetworkListener>();

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			// Reads the active network at delivery time rather than the intent extras. Each
			// broadcast reports the state as it is then.
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// No connected network: nothing to tell.
			if (info == null || !info.isConnected()) {
				return;
			}
			for (NetworkListener listener : listeners) {
				listener.onNetworkChanged(info.getType(), info.getSubtype());
			}
		}
	};

	private NetworkMonitor(Context context) {
		this.context = context;
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static synchronized NetworkMonitor getInstance(Context context) {
		// The application context is kept, not an Activity.
		Context app = context.getApplicationContext();
		// A new application (a new test run in the same JVM) gets a new monitor.
		if (instance == null || instance.context != app) {
			// StorageUtil is set before the monitor exists, so the report database can open from
			// then on.
			StorageUtil.init(app);
			instance = new NetworkMonitor(app);
		}
		return instance;
	}

	public void addListener(NetworkListener listener) {
		// A listener added twice is told once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(NetworkListener listener) {
		// Removing a listener that is not present does nothing.
		listeners.remove(listener);
	}
}
