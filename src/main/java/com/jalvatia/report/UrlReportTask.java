/*
 * Handles a single GET report. validate first saves the URL to the database as a ReportData row,
 * with its query parameters turned into JSON, and stores an UrlRequest that carries the new row's
 * id. buildRequest returns that request. The response handler is given the same database and the
 * builder's callback. Rows of the counter type are saved as failed, so a later FailedReportTask
 * picks them up.
 */
package com.jalvatia.report;

import android.text.TextUtils;
import android.util.Pair;

import com.jalvatia.v4.db.ReportDao;
import com.jalvatia.v4.request.ReportRequest;
import com.jalvatia.v4.request.UrlRequest;
import com.jalvatia.v4.response.ReportResponseHandler;
import com.jalvatia.v4.response.ResponseHandler;
import com.jalvatia.v4.util.LogUtil;
import com.jalvatia.v4.util.QueryUtil;
import com.jalvatia.v4.util.StorageUtil;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlReportTask extends ReportTask {

	private static final String TAG = UrlReportTask.class.getSimpleName();

	private ReportTaskBuilder builder;

	ReportDao database;

	private UrlRequest request;

	UrlReportTask(ReportTaskBuilder builder) {
		this.database = new ReportDao();
		this.builder = builder;
	}

	/**
	 * Returns -1 without touching the database when storage is unavailable.
	 */
	private long insertReport(ReportData data) {
		if (!StorageUtil.isAvailable()) {
			return -1L;
		}

		data.id = database.insert(data);
		return data.id;
	}

	/**
	 * 构建data，然后执行save data操作，保存到数据库
	 */
	private ReportData saveReport(String url, String json) {
		ReportData data = newReportData(url, json, builder.type);
		insertReport(data);
		return data;
	}

	private ReportData newReportData(String url, String json,
			String reportType) {
		ReportData data = new ReportData();
		data.url = url;
		data.createTime = System.currentTimeMillis();
		data.reportJsonData = json;

		// Counter rows start as failed. Every other type starts as in progress.
		if (reportType.equals(ReportData.REPORT_TYPE_COUNTER_LIST)) {
			data.status = ReportData.REPORT_STATUS_FAILED;
		} else {
			data.status = ReportData.REPORT_STATUS_PROGRESS;
		}

		data.type = reportType;

		return data;
	}

	private boolean saveUrlReport(String url) {
		if (TextUtils.isEmpty(url)) {
			LogUtil.error(TAG, "url can't be null");
			return false;
		}
		request = new UrlRequest(url);

		String json = urlQueryToJson(request.getUrl());
		ReportData data = saveReport(request.getUrl(), json);
		LogUtil.debug(TAG, "save report to DB : " + data.toString());
		// The row id is attached to the request, and handleResponse later reads the report ids
		// from it.
		if (-1 != data.id) {
			request.setReportId(data.id);
		}
		return true;
	}

	private String urlQueryToJson(String url) {
		JSONObject obj = new JSONObject();
		try {
			String query = new URL(url).getQuery();
			// A URL with no query (getQuery gives null) has no pairs to store.
			String[] kvs = query == null ? new String[0] : query.split("&");
			String encode = "UTF-8";
			for (String kv : kvs) {
				Pair<String, String> pair = QueryUtil.parsePair(kv);
				// The value is decoded as UTF-8, so "x%20y" becomes "x y".
				String value = URLDecoder.decode(pair.second, encode);
				if ("ofl".equals(pair.first)) {
					// Whatever value the query gives for ofl, the stored JSON always holds "1".
					value = "1";
				}
				obj.put(pair.first, value);

			}
		} catch (JSONException e) {
			LogUtil.debug(TAG, "gen json error ", e);
		} catch (MalformedURLException e) {
			LogUtil.debug(TAG, "gen url query error", e);
		} catch (UnsupportedEncodingException e) {
			LogUtil.error(TAG, "Decode time string fail");
		}
		LogUtil.debug(TAG, "json.toString():" + obj.toString());
		return obj.toString();
	}

	@Override
	protected ReportRequest buildRequest(Object... params) {
		return request;
	}

	protected ReportResponseHandler newResponseHandler(String response) {
		ReportResponseHandler handler = new ReportResponseHandler(response, database);
		// Passes along the builder's callback, which is null unless something has set it.
		handler.setCallback(builder.callback);
		return handler;
	}

	@Override
	protected ResponseHandler createHandler(String response) {
		return newResponseHandler(response);
	}

	@Override
	protected boolean validate(Object... params) {
		return saveUrlReport(builder.url);
	}

}
