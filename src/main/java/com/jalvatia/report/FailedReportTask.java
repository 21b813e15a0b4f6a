/*
 * Resends reports stored with the failed status. validate loads those rows, passes the in-progress
 * status and their ids to updateStatus, and builds one FailedReportRequest carrying the ids. A
 * false result from validate stops the run before anything is sent. The same ReportDao instance is
 * reused by the response handler.
 */
package com.jalvatia.report;

import com.jalvatia.v4.db.ReportDao;
import com.jalvatia.v4.request.FailedReportRequest;
import com.jalvatia.v4.request.ReportRequest;
import com.jalvatia.v4.response.ReportResponseHandler;
import com.jalvatia.v4.util.LogUtil;

import java.util.List;

public class FailedReportTask extends ReportTask<ReportResponseHandler, Void> {

	private static final String TAG = FailedReportTask.class.getSimpleName();

	private FailedReportRequest request;

	private ReportDao database;

	public FailedReportTask() {
		database = new ReportDao();
	}

	private boolean submitFailedReports() {
		List<ReportData> reports = loadFailedReports();
		// An empty result returns false, which makes TaskRunnable skip the request entirely.
		if (reports == null || reports.size() == 0) {
			LogUtil.debug(TAG, "No failure datas ");
			return false;
		}

		// The ids are kept in the same order as the reports, so the request's report ids line up
		// with its entries.
		Long[] ids = new Long[reports.size()];
		for (int i = 0; i < reports.size(); i++) {
			ids[i] = reports.get(i).id;
		}
		// The status change happens before the request is sent.
		database.updateStatus(ReportData.REPORT_STATUS_PROGRESS, ids);
		request = new FailedReportRequest(reports);
		request.setReportIds(ids);
		return true;
	}

	private List<ReportData> loadFailedReports() {
		List<ReportData> reports = database.queryByStatus(ReportData.REPORT_STATUS_FAILED);
		LogUtil.debug(TAG, " failed data count :"+reports.size());
		return reports;
	}

	@Override
	protected ReportRequest buildRequest(Void... params) {
		return request;
	}

	protected ReportResponseHandler newResponseHandler(String response) {
		return new ReportResponseHandler(response, database);
	}

	@Override
	protected ReportResponseHandler createHandler(String response) {
		return newResponseHandler(response);
	}

	@Override
	protected boolean validate(Void... params) {
		return submitFailedReports();
	}

}
