/*
 * Drives China Mobile billing through GameInterface. The static init registers the app name,
 * company name and service phone from string resources. pay() is guarded by a static isPaying flag
 * shared by all instances. Each instance owns one CmPayCallBack, which receives the bill and
 * callback before every billing call and maps the SDK result code to JSON success, failure or
 * cancel.
 */
package com.zenvilio.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.cmgame.billing.api.GameInterface;

import com.game.gl.ExecuteCallBack;

public class CMPay extends PayInterface {
	private CmPayCallBack cmPayCallBack = new CmPayCallBack();
	/**
	 * Static, so a second CMPay instance still sees an order started by the first.
	 */
	public static boolean isPaying = false;
	public CMPay(Context context) {
		super(context);
	}

	public static void init(Activity context){
		GameInterface.initializeApp(context,
				context.getString(R.string.sim_app_name),
				context.getString(R.string.sim_compayName),
				context.getString(R.string.sim_kefuTel));
	}
	
	@Override
	public void pay(final BillInfo info, ExecuteCallBack payCallBack) {
		if(isPaying){
			return;
		}
		isPaying = true;
	
		cmPayCallBack.setPayInfo(info, payCallBack);
		String billingIndex = getBillingIndex(info);
		// The billing index is the bill's "cmpayCode" entry.
		GameInterface.doBilling(context, true, true, billingIndex, null, cmPayCallBack);
	}

	private String getBillingIndex(BillInfo info) {
		return info.getPayCode("cmpayCode");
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

	private class CmPayCallBack implements GameInterface.IPayCallback{
		private ExecuteCallBack callBack;
		private BillInfo billInfo;
		
		public void setPayInfo(BillInfo billInfo, ExecuteCallBack payCallBack) {
			this.billInfo = billInfo;
			this.callBack = payCallBack;
		}

		@Override
		public void onResult(int resultCode, String billingIndex, Object arg2) {
			// Cleared for every result code; codes other than 1, 2 or 3 invoke no callback at all.
			isPaying = false;
			switch (resultCode) {
			case 1:
				// Success is still turned into a PAY_Exception failure when checkAbleSimPay
				// returns false.
				if(!Config.checkAbleSimPay(context)){
					callBack.executeFailed(getPayFailResult("cm", PAY_Exception));
				}else{
					callBack.executeOk(getPaySucResult("cm", billInfo));
				}
				break;
			case 2:
				callBack.executeFailed(getPayFailResult("cm", -2));
				break;
			case 3:
				callBack.executeCancel(getPayCancel("cm"));
				break;
			default:
				break;
			}
		}
		
		}
}
