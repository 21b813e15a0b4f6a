/*
 * Posts the type and all data items as one JSON body to serverUrl plus "/batch".
 */
package com.jalvatia.v4.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * POST of {"type":…,"datas":[…]} to the report server.
 */
public class BatchRequest extends ReportRequest {

	private final String type;

	private final Object[] datas;

	public BatchRequest(String type, Object[] datas) {
		this.type = type;
		this.datas = datas;
	}

	@Override
	public String getUrl() {
		return serverUrl + "/batch";
	}

	@Override
	public String getBody() {
		JSONArray array = new JSONArray();
		for (Object d : datas) {
			// wrap turns maps, collections, arrays and primitives into JSON values. For example, a
			// Map {n=2} becomes {"n":2}. It returns null for objects it can't wrap, and those go
			// in as their toString text.
			Object value = JSONObject.wrap(d);
			array.put(value != null ? value : String.valueOf(d));
		}
		JSONObject body = new JSONObject();
		try {
			body.put("type", type);
			body.put("datas", array);
		} catch (JSONException e) {
		}
		return body.toString();
	}
}
