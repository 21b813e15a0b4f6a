/*
 * Callback that a download calls when it finishes or when it fails.
 */
package com.download;

public interface DownCallBack {
	public void onFinish();
	public void onFail();  
}
