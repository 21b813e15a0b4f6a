/*
 * Base for report uploads, run through TaskRunnable in a fixed order: validate, buildRequest,
 * sendRequest, createHandler, handleResponse. Subclasses store state in validate that buildRequest
 * reads back later. All tasks share one static single-thread executor, so uploads from every
 * subclass run one at a time in submission order.
 */
package com.jalvatia.report;

import android.content.Context;
import android.text.TextUtils;

import com.jalvatia.v4.http.HttpHelper;
import com.jalvatia.v4.request.ReportRequest;
import com.jalvatia.v4.response.ReportResponse;
import com.jalvatia.v4.response.ResponseHandler;
import com.jalvatia.v4.util.LogUtil;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 上报请求的抽象类
 * 
 */
public abstract class ReportTask<T extends ResponseHandler, Params> {

	private static final String TAG = ReportTask.class.getSimpleName();

	/**
	 * Static, so it is shared by all ReportTask subclasses and instances.
	 */
	private static ExecutorService executor = Executors.newSingleThreadExecutor();

	private Context context;

	public ReportTask() {

	}

	protected abstract ReportRequest buildRequest(Params... params);

	protected abstract T createHandler(String response);

	protected abstract boolean validate(Params... params);

	/**
	 * Always returns {"err":-1,"result":false,"ver":-1}, whatever the code argument is.
	 */
	private String errorResponse(int code) {
		JSONObject json = new JSONObject();
		try {
			json.put("err", -1);
			json.put("result", false);
			json.put("ver", -1);
		} catch (Exception ee) {
		}
		return json.toString();
	}

	String sendRequest(ReportRequest request) {

		LogUtil.debug(TAG, "submit to server url " + request.getUrl());

		HttpHelper client = HttpHelper.getInstance(context);
		HashMap<String, String> headers = request.getHeaders();
		String result,data;
		data = request.getBody();

		try {
			// An empty body or any exception is replaced by the fixed error JSON, so the handler
			// always receives a string to parse.
			result = client.request(String.class, request.getUrl(), data, request.getMethod(), headers);
			if (TextUtils.isEmpty(result))
				result = errorResponse(-1);
		} catch (Exception e) {
			result = errorResponse(-1);
		}
		return result;
	}


	void handleResponse(ReportRequest request, T handler) {
		ReportResponse response = handler.parse();
		// When parse returns null, handle is never called.
		if (null != response) {
			handler.handle(response, request.getReportIds());
		}
	}

	/**
	 * 异步执行数据上报的请求
	 * 
	 * @param params
	 */
	public void executeAsync(Params... params) {
		executor.execute(new TaskRunnable(this, params));
	}

	/**
	 * 异步执行数据上报的请求
	 * 
	 * @param params
	 */
	public void executeDeferred(Params... params) {
		executor.execute(new DeferredTaskRunnable(this, params));
	}
}
