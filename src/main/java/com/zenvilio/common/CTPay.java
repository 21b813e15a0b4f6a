/*
 * Drives China Telecom billing through EgamePay. init has nothing to do, and pay() hands the fee
 * code and one reused CtPayCallBack straight to the SDK. There is no in-flight flag, so each call
 * replaces the stored bill and callback. The listener's three methods map cancel, failure and
 * success to the JSON helpers.
 */
package com.zenvilio.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.game.gl.ExecuteCallBack;

public class CTPay extends PayInterface {

	private CtPayCallBack ctPayCallBack = new CtPayCallBack();
	public CTPay(Context context) {
		super(context);
	}
	
	public static void init(Activity context){
	}
	
	
	@Override
	public void pay(final BillInfo info, ExecuteCallBack payCallBack) {
		ctPayCallBack.setPayInfo(info, payCallBack);
		// The context must be an Activity for this cast; the fee code comes from the bill's
		// "ctotherCode" entry.
		EgamePay.pay((Activity)context,getFeeCode(info),ctPayCallBack);
	}

	
	private String getFeeCode(BillInfo info){
		return info.getPayCode("ctotherCode");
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

	

	private class CtPayCallBack implements EgamePayListener{
		private ExecuteCallBack callBack;
		private BillInfo billInfo;
		
		public void setPayInfo(BillInfo billInfo, ExecuteCallBack payCallBack) {
			this.billInfo = billInfo;
			this.callBack = payCallBack;
		}

		@Override
		public void payCancel(String name) {
				// Uses android.util.Log directly, so unlike the package Log these messages are
				// printed.
				android.util.Log.d("pet","pay cancel : "+name);
			callBack.executeCancel(getPayCancel("ct"));
		}

		@Override
		public void payFailed(String name, int code) {
			android.util.Log.d("pet","pay fail : "+code);
			System.out.println("pay fail : "+code);
			// The SDK's failure code becomes the "error" value unchanged.
			callBack.executeFailed(getPayFailResult("ct", code));
		}

		@Override
		public void paySuccess(String name) {
			android.util.Log.d("pet","pay suc ： "+name);
			// Success is reported as a PAY_Exception failure when checkAbleSimPay returns false.
			if(!Config.checkAbleSimPay(context)){
				callBack.executeFailed(getPayFailResult("ct", PAY_Exception));
			}else{
				callBack.executeOk(getPaySucResult("ct", billInfo));
			}
		}
		 
	}
}
