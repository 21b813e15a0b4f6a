/*
 * Runs one ReportTask's steps in order on the shared executor. A false result from validate ends
 * the run before any request is built.
 */
package com.jalvatia.report;

import com.jalvatia.v4.request.ReportRequest;
import com.jalvatia.v4.response.ResponseHandler;

class TaskRunnable implements Runnable {

	final ReportTask task;

	private Object[] params;

	public TaskRunnable(ReportTask task, Object... params) {
		this.task = task;
		this.params = params;
	}

	@Override
	public void run() {
		boolean success = task.validate(params);

		if (!success) {
			return;
		}

		// Must come after validate, because subclasses build the request there.
		ReportRequest request = task.buildRequest(params);
		String result = task.sendRequest(request);
		ResponseHandler response = task.createHandler(result);
		task.handleResponse(request, response);
	}

}
