package com.jalvatia.v4.request;

import java.util.HashMap;

/**
 * One request to send: address, method, headers, body, and the stored report rows it covers.
 */
public abstract class ReportRequest {

	/**
	 * Report server that batch and failed-report uploads are posted to (under /batch and /failed).
	 * A setting: the system property jalvatia.report.server, or assign this field before sending.
	 */
	public static String serverUrl = System.getProperty("jalvatia.report.server", "http://127.0.0.1:8080/report");

	/**
	 * Null until a setter runs; ReportResponseHandler then updates no rows.
	 */
	private Long[] reportIds;

	public abstract String getUrl();

	/**
	 * Uploads post a JSON body; UrlRequest gets its URL instead.
	 */
	public String getMethod() {
		return "POST";
	}

	public String getBody() {
		return null;
	}

	/**
	 * A new map on each call, so callers may add headers without affecting other requests.
	 */
	public HashMap<String, String> getHeaders() {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json; charset=utf-8");
		return headers;
	}

	public Long[] getReportIds() {
		return reportIds;
	}

	/**
	 * The array is kept as given, not copied.
	 */
	public void setReportIds(Long[] ids) {
		reportIds = ids;
	}

	public void setReportId(long id) {
		reportIds = new Long[] { id };
	}
}
