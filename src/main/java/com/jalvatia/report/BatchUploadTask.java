/*
 * Uploads a list of report items of one type in a single request. The list arrives as the first
 * parameter of executeAsync. validate rejects an empty list or an empty type, then stores a
 * BatchRequest. buildRequest later returns that stored request.
 */
package com.jalvatia.report;

import android.text.TextUtils;

import com.jalvatia.v4.db.ReportDao;
import com.jalvatia.v4.request.BatchRequest;
import com.jalvatia.v4.request.ReportRequest;
import com.jalvatia.v4.response.ReportResponseHandler;
import com.jalvatia.v4.response.ResponseHandler;
import com.jalvatia.v4.util.LogUtil;

public class BatchUploadTask extends ReportTask {
	
	private static final String TAG = BatchUploadTask.class.getSimpleName();
	
	/**
	 * Set by validate and read by buildRequest, so each task object serves one run.
	 */
	private BatchRequest request;
	
	private String type;
	
	public BatchUploadTask(String type){
		this.type = type;
	}
	
	/**
	 * Always returns true. Its result is only what validate passes back.
	 */
	private boolean prepareRequest (String type,Object...reportDatas){
		request = new BatchRequest(type, reportDatas);
		
		LogUtil.debug(TAG, "prepare upload ".concat(" list ") + " count : "+reportDatas.length);
		return true;
	}
	
	
	@Override
	protected ReportRequest buildRequest(Object... params) {
		return request;
	}

	@Override
	protected ResponseHandler createHandler(String response) {
		return newResponseHandler(response);
	}
	protected ReportResponseHandler newResponseHandler(String response) {
		// A new ReportDao is created for each response.
		return new ReportResponseHandler(response, new ReportDao());
	}

	@Override
	protected boolean validate(Object... params) {
		if (params == null || params.length == 0) {
			LogUtil.warn(TAG, "update datas can't be empty ");
			return false;
		}

		if(TextUtils.isEmpty(type)){
			LogUtil.warn(TAG, "type can't be null ");
			return false;
		}
		// ReportManager.submitBatch casts the array to Object, so it arrives as one vararg element
		// and is unwrapped here.
		Object[] reportDatas = (Object[])params[0];
		
		
		LogUtil.debug(TAG, "execute post upload ".concat(" datas"));

		return prepareRequest(type,reportDatas);
	}
 
}
