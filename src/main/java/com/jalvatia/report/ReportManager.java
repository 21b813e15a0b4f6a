/*
 * Owns the background thread that report work runs on. Callers submit URL or batch reports, which
 * become ReportMessages posted to a ReportHandler on a dedicated HandlerThread. The manager also
 * listens for network changes: moving to Wi-Fi queues a retry of stored failed reports. It is a
 * lazily created singleton, and shutdown stops the thread and clears the singleton so that a later
 * getInstance builds a new manager.
 */
package com.jalvatia.report;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.jalvatia.engine.NetworkState;
import com.jalvatia.v4.db.ReportDao;
import com.jalvatia.v4.net.NetworkListener;
import com.jalvatia.v4.net.NetworkMonitor;
import com.jalvatia.v4.util.LogUtil;
import com.jalvatia.v4.util.StorageUtil;

/**
 * 
 * 数据上报管理类，数据上报线程的创建。
 * 
 */
public class ReportManager implements NetworkListener {

	/**
	 * volatile, so the double-checked creation in getInstance publishes a fully built object.
	 */
	private static volatile ReportManager instance;

	static final String TAG = ReportManager.class.getSimpleName();

	private Context context;

	private Looper looper;

	private ReportHandler handler;

	private ReportManager(Context context) {
		this.context = context;
		NetworkMonitor.getInstance(this.context).addListener(this);
		HandlerThread thread = new HandlerThread("TriggerHandlerThread");
		thread.start();
		// getLooper waits until the started thread has prepared its looper.
		looper = thread.getLooper();
		handler = new ReportHandler(looper, this);

		if (StorageUtil.isAvailable()) {
			ReportDao database = new ReportDao();
			database.countByStatus(ReportData.REPORT_STATUS_FAILED);
		}
	}

	/**
	 * The context passed to the first call is kept. Later calls ignore their argument until
	 * shutdown clears the instance.
	 */
	public static ReportManager getInstance(Context context) {
		if (null == instance) {
			synchronized (ReportManager.class) {
				if (null == instance) {
					instance = new ReportManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Used both here and by ReportHandler after each GET submission.
	 */
	final Message createHistoryMessage() {
		Message message = handler.obtainMessage();
		ReportMessage data = new ReportMessage(this);
		data.action = "history_failed_data";
		message.obj = data;
		return message;
	}

	public void shutdown() {
		synchronized (ReportManager.class) {
			// already shut down: the instance may be a newer manager's by now
			if (looper == null) {
				return;
			}
			NetworkMonitor.getInstance(context).removeListener(this);
			// Quitting the looper stops the handler thread, so messages posted after this are not
			// processed.
			looper.quit();
			looper = null;
			instance = null;
		}
	}

	@Override
	public void onNetworkChanged(int type, int subType) {

		// Both the type and the subtype must match the Wi-Fi values. Any other network change does
		// nothing.
		if (NetworkState.TYPE_WIFI == type && NetworkState.SUBTYPE_WIFI == subType) {
			LogUtil.debug(TAG, "connect wifi network upload  ....");
			createHistoryMessage().sendToTarget();
		}
	}

	/**
	 * GET方式提交的数据上报.
	 * 
	 * @param url
	 * @param reportType
	 *            数据类型，参考 ReportData 中定义的类型
	 */
	public void submitRequest(String url, String reportType) {
		// An invalid URL or an empty type drops the call silently, and no message is sent.
		if (URLUtil.isValidUrl(url) && !TextUtils.isEmpty(reportType)) {
			ReportMessage data = new ReportMessage(this);
			data.type = reportType;

			// The counter type takes the deferred action. Every other type takes the immediate GET
			// action.
			if (reportType.equals(ReportData.REPORT_TYPE_COUNTER_LIST)) {
				data.action = "post_ad_req_count";
			} else {
				data.action = "get_request";
			}
			data.url = url;
			Message message = handler.obtainMessage();
			message.obj = data;
			message.sendToTarget();
		}
	}

	/**
	 * Nothing is checked here. BatchUploadTask.validate rejects an empty list or an empty type
	 * when the task runs.
	 */
	public void submitBatch(String type, Object[] reportDatas) {
		ReportMessage message = new ReportMessage(this);
		message.action = "batch";
		message.params = reportDatas;
		message.type = type;

		Message msg = handler.obtainMessage();
		msg.obj = message;
		msg.sendToTarget();
	}
}
