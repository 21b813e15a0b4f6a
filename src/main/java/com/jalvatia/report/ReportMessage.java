package com.jalvatia.report;

/**
 * What a ReportHandler message carries: the action to run and its data.
 */
class ReportMessage {

	final ReportManager manager;

	String action;

	String type;

	String url;

	Object[] params;

	/**
	 * Only manager is set here; action, type, url and params start null.
	 */
	ReportMessage(ReportManager manager) {
		this.manager = manager;
	}
}
