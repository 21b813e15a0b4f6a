/*
 * Static entry points the game's native code calls. Each one forwards straight to Config,
 * LocalPush, BIAPIWrapper or ImageInterface and holds no state of its own.
 */
package com.tool.natives;

import com.common.lib.Config;
import com.download.ImageInterface;
import com.mirelor.wrapper.BIAPIWrapper;
import com.tool.push.LocalPush;

/**
 * 提供游戏里面调用的C接口
 * 
 */
public class Native {
	
	public static void cancelNotification()
	{
		LocalPush.cancelNotification();
	}
	
	public static void pushNotification(String param)
	{
		// param is a JSON array of objects with "time" in seconds and "message". LocalPush turns
		// each element into one scheduled reminder.
		LocalPush.pushNotification(param);
	}
	
	/**
	 * 取配置参数
	 * @return String
	 */
	public static String getConfigParams()
	{
		return Config.getConfigParams();
	}
	
	public static int getSmsCardType()
	{
		return Config.getSmsCardType();
	}
	
	/**
	 * 兑换码
	 * @param code
	 */
	public static void redeemCode(String code)
	{
		BIAPIWrapper.redeemCode(code);
	}
	
	public static void parseUserPhoto(int tag,String jsonData)
	{
		ImageInterface.parseUserPhoto(tag, jsonData);
	}
	
	//游戏版本信息
	public static String getVersionName()
	{
		return Config.getVersionName();
	}
	
	//游戏签名hash值
	public static String getSignInfo()
	{
		return Config.getSignInfo();
	}

}
