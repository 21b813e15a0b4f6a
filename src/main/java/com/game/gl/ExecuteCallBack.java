package com.game.gl;

/**
 * 弹出框操作后回调函数
 */
public interface ExecuteCallBack {
	/**
	 * 点击确定后的回调
	 * @param message
	 */
	public void executeOk(String message);
	/**
	 * 点击取消后的回调
	 * @param message
	 */
	public void executeCancel(String message);
	/**
	 * 操作失败后的回调，保留字段
	 * @param message
	 */
	public void executeFailed(String message);
}
