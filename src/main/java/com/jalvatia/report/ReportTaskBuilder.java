/*
 * Collects the type and URL for a GET report and builds an UrlReportTask from them.
 */
package com.jalvatia.report;

import com.jalvatia.v4.response.ResponseCallback;

class ReportTaskBuilder {

	String url;

	String type;

	ResponseCallback callback;

	public ReportTaskBuilder(String type) {
		this.type = type;
	}

	public UrlReportTask build() {
		return new UrlReportTask(this);
	}

	public ReportTaskBuilder setUrl(String url) {
		this.url = url;
		return this;
	}
}
