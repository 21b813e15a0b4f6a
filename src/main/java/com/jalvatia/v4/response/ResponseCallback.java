/*
 * Receives the parsed server answer after ReportResponseHandler has updated the row statuses.
 */
package com.jalvatia.v4.response;

public interface ResponseCallback {

	void onResponse(ReportResponse response);
}
