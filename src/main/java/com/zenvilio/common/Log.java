/*
 * Discards all debug and verbose logging, because both methods have empty bodies.
 */
package com.zenvilio.common;

public class Log {

	/**
	 * Debug日志（已关闭，不输出）
	 */
	public static void d(String tag, String messagae){
	}
	
	/**
	 * Verbose日志（已关闭，不输出）
	 */
	public static void v(String tag, String messagae){
	}	
}
