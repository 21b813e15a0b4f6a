package com.jalvatia.v4.response;

/**
 * The report server's answer: {"err":0,"result":true,"ver":1}.
 */
public class ReportResponse {

	public int err;

	public boolean result;

	/**
	 * -1 when the answer has no ver field (see ResponseHandler.parse).
	 */
	public int ver;
}
