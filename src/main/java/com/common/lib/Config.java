/*
 * Holds process-wide static settings that loadConfic fills in from the manifest meta-data, the SIM
 * operator, the running services, and the package's version and signing data. Other code then
 * reads the static fields, the channel predicates or the JSON from getConfigParams. Any read made
 * before loadConfic runs sees the initial values instead.
 */
package com.common.lib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.netWork.NetWorkReceiver;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class Config {
	public static String APPID = "374117883";
	public static String CHANNEL = "000000";
	public static String CHANNEL_NAME = "";
	public static boolean isEnabledMusic = true;
	public static String CLIENT_APPID = "";
	public static final String TAG = "pet";
	
	public static final int SIM_UNKOWN = 0;
	public static final int SIM_CM = 1;
	public static final int SIM_CT = 2;
	public static final int SIM_CU = 3;
	public static int SIM_TYPE = SIM_UNKOWN;
	
	public static String versionName = "0";
	public static String versionCode = "";
	public static String signInfo = "";
	
	public static String Flurry_Appkey = "";
	public static String Countly_Appkey = "";
	public static String TalkingDataApp_Key = "";

	/**
	 * Package names matched by substring against running services in checkAbleSimPay; a service
	 * whose package also contains xiaomiLBE is exempt.
	 */
	public static String [] payBugService = {"com.lbe.security"};
	public static String xiaomiLBE = "com.lbe.security.miui";
	
	/**
	 * Returns the value cached by loadConfic and does not query the SIM again.
	 */
	public static int getSmsCardType()
	{
		return SIM_TYPE;
	}
	
	/**
	 * Maps the SIM operator code to a type; any code not listed stays SIM_UNKOWN.
	 */
	public static int getSimType(Context context)
	{
		int simType = SIM_UNKOWN;
		TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telManager.getSimOperator();	
		// With no operator it returns the cached SIM_TYPE, not SIM_UNKOWN, so an earlier result or
		// the initial SIM_UNKOWN is kept.
		if (operator == null)
		{
			return SIM_TYPE;
		}

		// Codes must match exactly, so "46002" gives SIM_CM and "46001" gives SIM_CU.
		if (operator.equals("46000") || operator.equals("46002")|| operator.equals("46007"))
		{
			simType = SIM_CM;
		} 
		else if (operator.equals("46001"))
		{
			simType = SIM_CU;
		}
		else if (operator.equals("46003"))
		{
			simType = SIM_CT;
		}
		
		Log.d(TAG, "sim type is " + SIM_TYPE);
		
		return simType;
	}

	public static boolean checkAbleSimPay(Context context)
	{
		try {
			// Only the first 50 running services are returned and checked.
			int intGetTastCounter = 50;
			ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> mRunningService = mActivityManager.getRunningServices(intGetTastCounter);

			for (ActivityManager.RunningServiceInfo amService : mRunningService) {
				for (int i = 0; i < payBugService.length; i++) {
					String packageName = payBugService[i];
					// Example: "com.lbe.security.miui" contains "com.lbe.security" but also
					// xiaomiLBE, so the inner loop breaks and the scan goes on. A plain
					// "com.lbe.security" service returns false at once.
					if (amService.service.getPackageName().contains(packageName)) {
						if (!amService.service.getPackageName().contains(xiaomiLBE)) {
							return false;
						}
						break;
					}
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	public static void loadConfic(Context context) {
		// replace is called directly on the result, so game_channel, game_channel_name and
		// CLIENT_APPID must exist as string meta-data; a null here throws NullPointerException.
		CHANNEL = getMetaValue(context, "game_channel").replace("channel:", "");
		CHANNEL_NAME = getMetaValue(context, "game_channel_name").replace("channel_name:", "");
		Flurry_Appkey = getMetaValue(context, "flurry_appkey");
		Countly_Appkey = getMetaValue(context, "countly_appkey");
		TalkingDataApp_Key = getMetaValue(context, "APP_KEY");
		CLIENT_APPID = getMetaValue(context, "CLIENT_APPID").replace("appid:", "");
		// The SIM result is stored first and then forced to SIM_UNKOWN when a listed service is
		// running, so the override always wins.
		SIM_TYPE = getSimType(context);
		if (!checkAbleSimPay(context)) {
			SIM_TYPE = SIM_UNKOWN;
		}
		getVersionInfo(context);
		getSign(context);
	}

	/**
	 * Returns null when context or key is null, the package has no meta-data, the key is absent or
	 * not a string, or the package is not found.
	 */
	public static String getMetaValue(Context context ,String metaKey) {
		Bundle metaData = null;
		String apiKey = null;
		try{
			if (context == null || metaKey == null) {
				return null;
			}
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey = metaData.getString(metaKey);
			}
		}catch(PackageManager.NameNotFoundException e){}
		return apiKey;
	}

	/**
	 * If the package is not found, versionName and versionCode keep their previous values.
	 */
	private static void getVersionInfo(Context context){
		PackageManager packMgr = context.getPackageManager();
		try {
			PackageInfo packInfo = packMgr.getPackageInfo(context.getPackageName(), 0);
			versionName = packInfo.versionName;
			versionCode = String.valueOf(packInfo.versionCode);
			Log.d("Pet","versionName : "+versionName+" versionCode : "+versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private static void getSign(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Each signature overwrites signInfo, so only the last one's SHA-1 digest remains.
			// Base64.DEFAULT wraps lines and ends the text with a newline.
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());

				signInfo = Base64.encodeToString(md.digest(), android.util.Base64.DEFAULT);
				Log.d("KeyHash:", "signInfo is " + signInfo);
			}
		} catch (PackageManager.NameNotFoundException e) {
			signInfo = "xxxxxx";
		} catch (NoSuchAlgorithmException e) {
			signInfo = "xxxxxx";
			e.printStackTrace();
		}
	}
	
	/**
	 * If put throws, the fields added before the failure are still returned in the JSON string.
	 */
	public static String getConfigParams(){
		Log.d("pet", "get config data");
		JSONObject configObj = new JSONObject();
		
		try {
			configObj.put("musicEnabled", OpWrapper.isMusicEnabled());
			configObj.put("channel", CHANNEL);
			configObj.put("imei", Cocos2dxActivity.getImei());
			configObj.put("netWorkType", NetWorkReceiver.getNetWorkType());
			configObj.put("simType", SIM_TYPE);
			configObj.put("versionName", versionName);
			configObj.put("versionCode", versionCode);
		} catch (JSONException e) {
			Log.d("pet","config json error");
			e.printStackTrace();
		}
		Log.d("pet", "config json : " + configObj.toString());
		return configObj.toString();
	}
	
	public static boolean isTelcomOperators() {
		// Exact negation of isEnabledPush, so push is enabled only on channels outside these four.
		return (isCM() || isCT() || isCU() || isCMMM());
	}

	public static boolean isEnabledPush() {
		return (!isCM() && !isCT() && !isCU() && !isCMMM());
	}

	public static boolean isCMMM() {
		// Channel codes are compared exactly; with the initial "000000" every one of these
		// predicates returns false.
		return CHANNEL.equals("000013");
	}

	public static boolean isCM() {
		return CHANNEL.equals("000266");
	}
	
	public static boolean isCU() {
		return CHANNEL.equals("000056");
	}
	
	public static boolean isCT() {
		return CHANNEL.equals("000032");
	}
	
	public static String getVersionName() {
		return versionName;
	}
	
	public static String getSignInfo() {
		return signInfo;
	}
}
