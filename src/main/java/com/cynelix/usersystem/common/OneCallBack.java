package com.cynelix.usersystem.common;

/**
 * Receives one request's result as a JSON string.
 */
public interface OneCallBack {
	public void callBack(String value);
}
