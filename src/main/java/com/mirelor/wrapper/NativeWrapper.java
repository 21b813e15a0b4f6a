/*
 * Acts as a single entry point that fans each analytics call out to the BI, Flurry and Countly
 * wrappers and QData. init configures BI, QData and Countly. Session and event calls go to Flurry
 * and Countly and, when requested, to BI. Trades and the account and role lifecycle calls go only
 * to BIAPIWrapper.
 */
package com.mirelor.wrapper;

import android.content.Context;
import android.util.Log;

import com.common.lib.Config;
import com.common.lib.GameParentActivity;
import com.norbelix.datasdk.QData;

import ly.count.android.api.Countly;

public class NativeWrapper {
	public static void init(Context context, String gameName, String appid, String channel) {
		BIAPIWrapper.init(context, "YOUR_BI_APP_ID", "YOUR_BI_APP_ID", channel, "0000");
		QData.init(context);
		
		if(!"000266".equals(channel))
		 {
		}
		Countly.sharedInstance()
		.init(context, "http://stats.example:21500", Config.Countly_Appkey);
	}
	
	public static void onStartSession(){
		// Flurry and Countly starts are posted to the shared handler and run later, while the BI
		// session start and the Flurry log switch happen immediately on the calling thread.
		Log.v("StartSession", "yes!!!");
		FlurryAPIWrapper.onStartSession(GameParentActivity.instance, Config.Flurry_Appkey);		
		BIAPIWrapper.onStartSession();
		FlurryAPIWrapper.setFlurryLogEnabled(true);
		CountlyWrapper.onStartSession();
	
	}
	
	/**
	 * isBi decides only whether BIAPIWrapper gets the event; Flurry and Countly always receive it.
	 */
	public static void logEvent(String eventName , boolean isBi){
		Log.v("logEvent!!!!!", "yes!!!");
		FlurryAPIWrapper.logEvent(eventName);
		if (isBi) {
		    BIAPIWrapper.logEvent(eventName);
		}
		CountlyWrapper.logEvent(eventName);
	}
	
	/**
	 * Each wrapper parses the same jsonData separately, so a malformed string is dropped by Flurry
	 * and Countly and reaches BI as an empty description.
	 */
	public static void logEvent(String eventName , String jsonData, boolean isBi){
		Log.v("logEventEx!!!!!", "yes!!!");
		FlurryAPIWrapper.logEvent(eventName,jsonData);		
		if (isBi) {
		    BIAPIWrapper.logEvent(eventName,jsonData);
		}
		CountlyWrapper.logEvent(eventName,jsonData);
	}
	public static void shopTrader(String accountName, String orderID,String itemID, int itemNum, int buyType, int cashLeft,int cashUsed)
	{
		BIAPIWrapper.bIshopTrade(accountName, orderID, itemID, itemNum, buyType, cashLeft, cashUsed);
	}
	
	/**
	 * No BI session end is sent; only Flurry and Countly are closed.
	 */
	public static void onEndSession(Context ctx) {
		FlurryAPIWrapper.onEndSession(ctx);
		CountlyWrapper.onEndSession();
	}
	
	/**
	 * This and the following account and role calls reach only BIAPIWrapper, which also updates
	 * its cached identity.
	 */
	public static void registerWithAccount(String accountName, final String accountID) {
		BIAPIWrapper.registerWithAccount(accountName, accountID);
	    
	}

	public static void loginWithAccount(String accountName, String accountID) {
		BIAPIWrapper.loginWithAccount(accountName, accountID);

	}

	public static void createRoleWithAccount(String accountName,
			String roleID, String roleName, String charactor) {
		BIAPIWrapper.createRoleWithAccount(accountName, roleID, roleName, charactor);
	}

	public static void roleLoginWithAccount(String accountName, String roleID,
			String roleName, int level) {
		BIAPIWrapper.roleLoginWithAccount(accountName, roleID, roleName, level);
	}

	
	public static void roleLogoutWithAccount(String accountName, String roleID,
			String roleName, int level, int onlineSeconds) {
		BIAPIWrapper.roleLogoutWithAccount(accountName, roleID, roleName, level, onlineSeconds);
	}

	public static void addCashWithAccount(String accountName, int payType,
			int cashAfter, int cashAdded) {
		BIAPIWrapper.addCashWithAccount(accountName,payType,cashAfter,cashAdded);
	}
}
