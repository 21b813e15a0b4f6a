package com.jalvatia.v4.response;

import org.json.JSONObject;

/**
 * Reads the server's answer and acts on it for the stored report rows.
 */
public abstract class ResponseHandler {

	protected final String response;

	public ResponseHandler(String response) {
		this.response = response;
	}

	/**
	 * The answer as a ReportResponse, or null when the text is not the server's JSON.
	 */
	public ReportResponse parse() {
		try {
			JSONObject json = new JSONObject(response);
			ReportResponse r = new ReportResponse();
			// err and result are required: if either is missing, the exception below makes this
			// return null. getInt also accepts "0" as text.
			r.err = json.getInt("err");
			r.result = json.getBoolean("result");
			// ver is optional and defaults to -1.
			r.ver = json.optInt("ver", -1);
			return r;
		} catch (Exception e) {
			return null;
		}
	}

	public abstract void handle(ReportResponse response, Long[] ids);
}
