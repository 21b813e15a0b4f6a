package com.jalvatia.v4.request;

/**
 * GET of the report URL itself.
 */
public class UrlRequest extends ReportRequest {

	private final String url;

	public UrlRequest(String url) {
		this.url = url;
	}

	@Override
	public String getUrl() {
		return url;
	}

	/**
	 * getBody stays null, so HttpHelper writes no body, although the JSON Content-Type header is
	 * still sent.
	 */
	@Override
	public String getMethod() {
		return "GET";
	}
}
