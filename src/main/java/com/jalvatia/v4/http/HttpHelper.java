/*
 * Performs one blocking HTTP exchange per request call. It opens the connection, sets timeouts,
 * the method and the headers, and writes the body as UTF-8 when there is one. It then reads the
 * whole response as UTF-8 text and disconnects. One instance is shared.
 */
package com.jalvatia.v4.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a request with HttpURLConnection and gives back the response body.
 */
public class HttpHelper {

	private static HttpHelper instance;

	private HttpHelper() {
	}

	/**
	 * The context is not needed (ReportTask passes null).
	 */
	public static synchronized HttpHelper getInstance(Context context) {
		if (instance == null) {
			instance = new HttpHelper();
		}
		return instance;
	}

	/**
	 * Throws IOException on connection errors and on HTTP error statuses.
	 */
	public <T> T request(Class<T> type, String url, String body, String method, HashMap<String, String> headers) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// A stalled connect or read ends after 15 seconds with a SocketTimeoutException, which
			// is an IOException.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod(method);
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			// With no body, such as a GET from UrlRequest, no output stream is opened.
			if (body != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// HttpURLConnection throws here for 4xx and 5xx statuses.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			// The result is a String, so type.cast only succeeds for String or Object.
			return type.cast(buf.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}
}
