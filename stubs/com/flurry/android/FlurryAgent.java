// Stand-in for the Flurry analytics SDK: records and logs each call in events as "method(args)"
// (Context not recorded; parameters as a sorted map).
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FlurryAgent {
	public static final List<String> events = new ArrayList<String>();

	private static void record(String call) {
		events.add(call);
		Log.d("FlurryAgent", call);
	}

	public static void setLogEnabled(boolean enabled) {
		record("setLogEnabled(" + enabled + ")");
	}

	// No agent runs here, so there is no version to give.
	public static int getAgentVersion() {
		return 0;
	}

	public static void onStartSession(Context context, String apiKey) {
		record("onStartSession(" + apiKey + ")");
	}

	public static void onEndSession(Context context) {
		record("onEndSession()");
	}

	public static void logEvent(String eventId) {
		record("logEvent(" + eventId + ")");
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		record("logEvent(" + eventId + ", " + new TreeMap<String, String>(parameters) + ")");
	}
}
