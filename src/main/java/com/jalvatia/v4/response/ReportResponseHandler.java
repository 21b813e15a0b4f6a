package com.jalvatia.v4.response;

import com.jalvatia.report.ReportData;
import com.jalvatia.v4.db.ReportDao;

/**
 * Sets the rows' status from the answer (success or failed), then tells the callback if any.
 */
public class ReportResponseHandler extends ResponseHandler {

	private final ReportDao dao;

	private ResponseCallback callback;

	public ReportResponseHandler(String response, ReportDao dao) {
		super(response);
		this.dao = dao;
	}

	public void setCallback(ResponseCallback callback) {
		this.callback = callback;
	}

	@Override
	public void handle(ReportResponse response, Long[] ids) {
		// ids is null when no row was stored.
		if (ids != null && ids.length > 0) {
			// Both conditions must hold: result true with a nonzero err still marks the rows
			// failed.
			boolean success = response.result && response.err == 0;
			dao.updateStatus(success ? ReportData.REPORT_STATUS_SUCCESS : ReportData.REPORT_STATUS_FAILED, ids);
		}
		// The callback runs even when no rows were updated.
		if (callback != null) {
			callback.onResponse(response);
		}
	}
}
