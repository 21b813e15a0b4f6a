/*
 * Provides the device checks the payment classes depend on. getSimType reads the SIM operator
 * code, maps it to 1, 2 or 3 and stores it in a static field. checkAbleSimPay scans running
 * services for listed package names, and every carrier class consults it before reporting success.
 */
package com.zenvilio.common;

import android.app.ActivityManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.List;

public class Config {

	/**
	 * Holds the last detected type; an unknown or null operator leaves the previous value,
	 * initially 0.
	 */
	public static int SIM_TYPE = 0;

	/**
	 * 1.移动
	 * 2.电信
	 * 3.联通
	 */
	public static int getSimType(Context context) {

		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telManager.getSimOperator();
		// 移动用户
		System.out.println("operator : " + operator);
		// For example "46001" sets 3 and "46003" sets 2, following the codes below.
		if (operator != null) {
			if (operator.equals("46000") || operator.equals("46002")
					|| operator.equals("46007")) {
				SIM_TYPE = 1;
				android.util.Log.d("pay","中国移动");
			}// 中国联通卡
			else if (operator.equals("46001")) {
				SIM_TYPE = 3;
				android.util.Log.d("pay","中国联通");
			} else if (operator.equals("46003")) {// 中国电信卡
				SIM_TYPE = 2;
				android.util.Log.d("pay","中国电信");
			}
		}
		return SIM_TYPE;
	}
	
	/**
	 * A running service whose package contains one of these strings makes checkAbleSimPay return
	 * false, unless it also contains xiaomiLBE.
	 */
	public static String[] payBugService = new String[] {
		"com.lbe.security"
	};
	public static String xiaomiLBE = "com.lbe.security.miui";
	public static boolean checkAbleSimPay(Context context){
		
		try {
			ActivityManager mActivityManager = (ActivityManager) context 
			        .getSystemService(Context.ACTIVITY_SERVICE);  
			// At most 50 running services are inspected.
			int intGetTastCounter = 50;  
			List<ActivityManager.RunningServiceInfo> mRunningService = mActivityManager 
			        .getRunningServices(intGetTastCounter);
			// For "com.lbe.security.miui" both checks match, so the inner loop breaks and scanning
			// continues; plain "com.lbe.security" returns false at once.
			for (ActivityManager.RunningServiceInfo amService : mRunningService) {
				for(int i = 0; i < payBugService.length; i++){
					String packageName = payBugService[i];
					if (amService.service.getPackageName().contains(packageName)) {
						if(!amService.service.getPackageName().contains(xiaomiLBE)){
							return false;
						}else{
							break;
						}
					}
				}		
			}
		} catch (SecurityException e) {
			// A SecurityException falls through to true, as does an empty service list.
			e.printStackTrace();
		}
		return true;
	}
		
	
}
