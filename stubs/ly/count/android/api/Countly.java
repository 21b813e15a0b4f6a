// Stand-in for the Countly analytics SDK: records and logs each call in events as "method(args)"
// (Context not recorded; segments as a sorted map).
package ly.count.android.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Countly {
	public static final List<String> events = new ArrayList<String>();
	private static final Countly shared = new Countly();

	public static Countly sharedInstance() {
		return shared;
	}

	private static void record(String call) {
		events.add(call);
		Log.d("Countly", call);
	}

	public void init(Context context, String serverURL, String appKey) {
		record("init(" + serverURL + ", " + appKey + ")");
	}

	public void onStart() {
		record("onStart()");
	}

	public void onStop() {
		record("onStop()");
	}

	public void recordEvent(String key, int count) {
		record("recordEvent(" + key + ", " + count + ")");
	}

	public void recordEvent(String key, Map<String, String> segmentation, int count) {
		record("recordEvent(" + key + ", " + new TreeMap<String, String>(segmentation) + ", "
				+ count + ")");
	}
}
