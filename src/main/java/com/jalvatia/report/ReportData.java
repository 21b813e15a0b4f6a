/*
 * Describes one stored report row: its url, JSON payload, type, creation time and status. The
 * fields marked @Column map to table columns. Static constants give the status codes 0, 1, 2 and 4
 * and the type strings that callers pass in.
 */
package com.jalvatia.report;

import com.jalvatia.v4.db.Column;

public class ReportData {

	@Column(primaryKey = true)
	public long id;

	@Column
	public String url;

	@Column
	public String reportJsonData;

	@Column
	public String type;

	/**
	 * Set from System.currentTimeMillis() when the row is built.
	 */
	@Column
	public long createTime;

	@Column
	public int status;

	/**
	 * Report initial status
	 */
	public static final int REPORT_STATUS_PENDING = 0;

	/**
	 * 上报中
	 */
	public static final int REPORT_STATUS_PROGRESS = 1;

	/**
	 * 上报完成
	 */
	public static final int REPORT_STATUS_SUCCESS = 2;

	/**
	 * 上报失败
	 */
	public static final int REPORT_STATUS_FAILED = 4;

	public static final String REPORT_TYPE_AD_REQUEST = "RequestList";

	public static final String REPORT_TYPE_AD_SHOW = "DisplayList";

	public static final String REPORT_TYPE_AD_CLICK = "ClickList";

	public static final String REPORT_TYPE_DOWNLOAD = "DownloadList";

	public static final String REPORT_TYPE_INSALL_APP = "InstallationList";

	public static final String REPORT_TYPE_CRASH = "report_type_crash";

	/**
	 * The one type with special handling: it is stored as failed at once and is sent through the
	 * deferred path.
	 */
	public static final String REPORT_TYPE_COUNTER_LIST = "CounterList";

	public static final String REPORT_TYPE_APP_INFO = "AppList";

	public static final String REPORT_TYPE_LOCAL_CACHE = "LocalCachedList";

	@Override
	public String toString() {
		return "ReportData [id=" + id + ", url=" + url + ", reportJsonData=" + reportJsonData + ", type=" + type + ", createTime=" + createTime + ", status=" + status + "]";
	}

}
