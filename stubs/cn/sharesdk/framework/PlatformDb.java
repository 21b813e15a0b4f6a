// Stand-in for ShareSDK's per-platform store of the sign-in: plain keys and values, the token under
// "token" and the user id under "userId".
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
	private final HashMap<String, String> values = new HashMap<String, String>();

	public synchronized String get(String key) {
		return values.get(key);
	}

	public synchronized void put(String key, String value) {
		values.put(key, value);
	}

	public String getToken() {
		return get("token");
	}

	public String getUserId() {
		return get("userId");
	}

	synchronized void clear() {
		values.clear();
	}
}
