/*
 * Runs report messages on ReportManager's background looper. It chooses a task by the message's
 * action string.
 */
package com.jalvatia.report;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvatia.v4.util.LogUtil;
import com.jalvatia.v4.util.StorageUtil;

import java.lang.ref.WeakReference;

class ReportHandler extends Handler {

	/**
	 * Held weakly. Once the manager is collected, dispatch ignores every message.
	 */
	private final WeakReference<ReportManager> manager;

	public ReportHandler(Looper looper, ReportManager manager) {
		super(looper);
		this.manager = new WeakReference<ReportManager>(manager);
	}

	public void dispatch(ReportMessage message) {
		if (null == manager.get()) {
			return;
		}

		if ("get_request".equals(message.action)) {
			LogUtil.debug(ReportManager.TAG, "receive [get] request ....");
			ReportTaskBuilder builder = new ReportTaskBuilder(message.type);

			builder.setUrl(message.url).build().executeAsync();

			// After every GET submission, a history message is queued so that stored failed
			// reports are retried as well.
			manager.get().createHistoryMessage().sendToTarget();

		} else if ("batch".equals(message.action)) {
			LogUtil.debug(ReportManager.TAG, "receive [batch] request ....");
			new BatchUploadTask(message.type).executeAsync((Object) message.params);

		} else if ("history_failed_data".equals(message.action)) {
			// Skipped when storage is unavailable, because the failed reports are read from the
			// database.
			if (StorageUtil.isAvailable()) {
				LogUtil.debug(ReportManager.TAG, "receive [upload history failded data] request ....");
				new FailedReportTask().executeAsync();
			}
		} else if ("post_ad_req_count".equals(message.action)) {
			LogUtil.debug(ReportManager.TAG, "Postpone ad_request_count when network not available");
			ReportTaskBuilder builder = new ReportTaskBuilder(message.type);
			// Counter reports go through executeDeferred rather than executeAsync.
			builder.setUrl(message.url).build().executeDeferred();
		}

	}

	@Override
	public void handleMessage(Message msg) {
		// Every message sent to this handler is expected to carry a ReportMessage in obj.
		dispatch((ReportMessage) msg.obj);
	}
}
