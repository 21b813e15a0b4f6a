/*
 * Builds one upload of the given stored reports, each with its URL, data, type and create time,
 * and posts it to serverUrl plus "/failed".
 */
package com.jalvatia.v4.request;

import com.jalvatia.report.ReportData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * POST of the stored failed reports to the report server:
 * {"reports":[{"url":…,"data":{…},"type":…,"createTime":…}…]}.
 */
public class FailedReportRequest extends ReportRequest {

	private final List<ReportData> reports;

	public FailedReportRequest(List<ReportData> reports) {
		this.reports = reports;
	}

	@Override
	public String getUrl() {
		return serverUrl + "/failed";
	}

	@Override
	public String getBody() {
		JSONArray array = new JSONArray();
		try {
			for (ReportData r : reports) {
				JSONObject item = new JSONObject();
				item.put("url", r.url);
				Object data;
				try {
					// Data that parses as a JSON object is sent nested; other text goes in as a
					// plain string. Null data throws here and stays null, and put then leaves the
					// "data" key out.
					data = new JSONObject(r.reportJsonData);
				} catch (Exception e) {
					data = r.reportJsonData;
				}
				item.put("data", data);
				item.put("type", r.type);
				item.put("createTime", r.createTime);
				array.put(item);
			}
		} catch (JSONException e) {
		}
		JSONObject body = new JSONObject();
		try {
			body.put("reports", array);
		} catch (JSONException e) {
		}
		return body.toString();
	}
}
