package com.download;

/**
 * Base64 for file names: the URL-safe alphabet, so no '/' ends up in a name.
 */
public class Base64 {
	public static String encode(byte[] data) {
		// NO_WRAP keeps long names free of line breaks. The '=' padding is still written.
		return android.util.Base64.encodeToString(data,
				android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
	}
}
