package com.download;

/**
 * One photo to download: the file key it is saved under and its URL.
 */
public class Task {
	private String key;
	private String url;
	private String localUrl;
	private boolean completed;

	/**
	 * localUrl starts null and completed false until their setters run.
	 */
	public Task(String key, String url) {
		this.key = key;
		this.url = url;
	}

	public String getKey() {
		return key;
	}

	public String getUrl() {
		return url;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}
}
