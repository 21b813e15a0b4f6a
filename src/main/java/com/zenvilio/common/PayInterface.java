/*
 * Serves as the base for the carrier classes: it holds the context and builds JSON result strings.
 * Success carries status 1, type and payid, failure carries status 0 with an error code, and
 * cancel carries status -1. It also keeps a static payUri JSON object, parsed from a string and
 * looked up by name.
 */
package com.zenvilio.common;

import android.content.Context;
import android.content.Intent;

import com.game.gl.ExecuteCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PayInterface {

	/**
	 * Used as the error code when the SDK reports success but checkAbleSimPay returns false.
	 */
	public static final int PAY_Exception = -100;
	protected Context context;
	public PayInterface(Context context){
		this.context = context;
	}
	
	/**
	 * The payid reported back comes from the bill's ext1 value.
	 */
	protected String getPaySucResult(String name, BillInfo billInfo){
		String payid = billInfo.getExt1();
		return getPaySucResult(name, payid);
	}
	
	protected String getPaySucResult(String name, String payid){
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("status", 1);
			jsonObj.put("type", name);
			jsonObj.put("payid", payid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}
	
	/**
	 * getPayFailResult("cu", -1) gives JSON with status 0, error -1, type "cu".
	 */
	protected String getPayFailResult(String name,int errorCode){
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("status", 0);
			jsonObj.put("error", errorCode);
			jsonObj.put("type", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}
	
	protected String getPayCancel(String name){
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("status", -1);
			jsonObj.put("type", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}
	
	public abstract void pay(BillInfo info, ExecuteCallBack payCallBack);
	public abstract void onDestory();
	public abstract void onResume();
	public abstract boolean onActivityResult(int requestCode,
			int resultCode, Intent data);
	
	public static void parsePayBillList(String list){
		// Null, empty or unparsable input leaves payUri as it was.
		if(list == null || list.equals("")) return;
		try {
			payUri = new JSONObject(list);
			Log.d("pay",payUri.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Needs a successful parsePayBillList first, because payUri starts null; a missing key gives
	 * "".
	 */
	public static String getPayServerUri(String name){
		return payUri.optString(name);
	}
	
	public static JSONObject payUri;

	public static void setPayIpUrl(String string) {
			
	}
}
