/*
 * Drives China Unicom billing through the Utils singleton. The static init reads manifest
 * meta-data, strips key prefixes from three values and passes everything to Utils.init. Each CUPay
 * constructor replaces the static PayResultListener and resets isPaying. pay() fills that
 * listener, sets base info and orders by the bill's "cuotherCode" code, name and amount. PayResult
 * maps flag 9 to success, 2 to failure and 3 to cancel, and clears isPaying on every flag.
 */
package com.zenvilio.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.game.gl.ExecuteCallBack;
import com.unicom.dcLoader.Utils;

public class CUPay extends PayInterface {
		
	public CUPay(Context context) {
		super(context);	
		// The listener is static, so constructing another CUPay replaces the one an earlier
		// instance registered.
		cuSmsCallBack = new PayResultListener();
		isPaying = false;
	}

	/**
	 * Shared across instances; pay depends on a constructor having run to set it.
	 */
	private static PayResultListener cuSmsCallBack;
	
	public static void init(Context context){
		Log.d("pay","cu pay get params");
		
		ApplicationInfo appInfo = null;
	    try {
	        appInfo = context.getPackageManager().getApplicationInfo(
	        		context.getPackageName(), PackageManager.GET_META_DATA);
	    } catch (PackageManager.NameNotFoundException e) {
	    	Log.d("pay","get cu pay params failed");
	        e.printStackTrace();
	    }
		// A meta-data value such as "cpId:123" becomes "123"; a value without the prefix passes
		// through unchanged.
		String cpId = appInfo.metaData.getString("cpId");
		cpId = cpId.replace("cpId:", "");
		
		String cpCode = appInfo.metaData.getString("cpCode");
		cpCode = cpCode.replace("cpCode:", "");
		
		String appid = appInfo.metaData.getString("AppId");
		appid = appid.replace("AppId:", "");
		
		// These three values are used exactly as stored, with no prefix removed.
		String cukey = appInfo.metaData.getString("cukey");
		String companyName = appInfo.metaData.getString("companyName");
		String gameName = appInfo.metaData.getString("gameName");
		
		Log.d("pay","cpId : "+cpId+" cpCode : "+cpCode+" appid: "+appid+
				" cukey : "+cukey+" companyName: "+companyName+" gameName: "+gameName);
		
		Utils.getInstances().init(context,  appid,  
				 cpCode,  cpId,  companyName,  "4000000000",  gameName,  cukey,  null);
	}
	
	public static boolean isPaying = false;
	@Override
	public void pay(final BillInfo info , ExecuteCallBack payCallBack) {
		// Returns silently while a result is pending.
		if(isPaying){
			return;
		}
		cuSmsCallBack.setPayInfo(info, payCallBack);
		// Base info is set again before every order.
		Utils.getInstances().setBaseInfo(context, false, true, null);

		// The amount goes out as text, so getMoney() of 6 becomes "6".
		Utils.getInstances().pay(context, getPayCode(info),"", info.getName(), String.valueOf(info.getMoney()), "", cuSmsCallBack);
	}
	
	private String getPayCode(BillInfo info){
		return info.getPayCode("cuotherCode");
	}
	
	@Override
	public void onDestory() {
		
	}

	@Override
	public void onResume() {
	}
	
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public class PayResultListener implements Utils.UnipayPayResultListener {
		
		private ExecuteCallBack callBack;
		private BillInfo billInfo;
		
		public void setPayInfo(BillInfo billInfo, ExecuteCallBack payCallBack) {
			this.billInfo = billInfo;
			this.callBack = payCallBack;
		}
		
		@Override
		public void PayResult(String paycode, int flag, String error) {
			Log.d("pay", "flag : "+flag+" error : "+error);
			// Cleared for every flag, although flags other than 2, 3 and 9 invoke no callback.
			isPaying = false;
			switch (flag) {
			case 2:
				callBack.executeFailed(getPayFailResult("cu", -1));
				break;
			case 3:
				callBack.executeCancel(getPayCancel("cu"));
				break;
			case 9:
				// Success becomes a PAY_Exception failure when checkAbleSimPay returns false.
				if(!Config.checkAbleSimPay(context)){
					callBack.executeFailed(getPayFailResult("cu", PAY_Exception));
				}else{
					callBack.executeOk(getPaySucResult("cu", billInfo));
				}
				break;
			default:
				break;
			}
		}
	}
	
}
