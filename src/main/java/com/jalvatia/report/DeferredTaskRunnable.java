package com.jalvatia.report;

/**
 * Runs only the validate step of a task: the report is stored (as failed) and sent later by the
 * failed-report retry.
 */
class DeferredTaskRunnable implements Runnable {

	final ReportTask task;

	private Object[] params;

	/**
	 * A passed array is kept, not copied, so later changes to it reach validate.
	 */
	public DeferredTaskRunnable(ReportTask task, Object... params) {
		this.task = task;
		this.params = params;
	}

	@Override
	public void run() {
		task.validate(params);
	}

}
