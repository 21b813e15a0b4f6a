/*
 * Wraps the SMS purchase SDK as a single shared PayInterface for mobile SIMs. init() must run
 * first: it builds the IAPListner and starts SDK setup, and pay() refuses with a toast until the
 * listener's onInitFinish sets the static initOver flag. Each pay() stores the bill and callback
 * in that one listener and sets isPaying, so further orders are dropped until onBillingFinish
 * clears it and reports a JSON result through the PayInterface helpers.
 */
package com.zenvilio.common;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.game.gl.ExecuteCallBack;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class CMMMPay extends PayInterface {
	private SMSPurchase smsPurchase;
	/** appid */
	public final static String APPID = "YOUR_MM_APP_ID";
	/** appkey */
	public final static String APPKEY = "YOUR_MM_APP_KEY";
	/**
	 * Static; only onInitFinish sets it true, whatever init code it receives, and pay checks it
	 * before every order.
	 */
	public static boolean initOver = false;
	/**
	 * Static lock: while true, pay returns without calling back; only onBillingFinish clears it.
	 */
	public static boolean isPaying;
	
	private IAPListner iapListener;
	private static CMMMPay instance = null;
	private CMMMPay(Context context){
		super(context);
		isPaying = false;
	}
	
	/**
	 * Lazily creates one shared instance, and the context from the first call is kept; later
	 * context arguments are ignored.
	 */
	public static CMMMPay getInstance(Context context){
		if(instance == null){
			instance = new CMMMPay(context);
		}
		return instance;
	}
	
	/**
	 * Must precede pay, which uses both iapListener and smsPurchase created here.
	 */
	public void init(){
		iapListener = new IAPListner();
		smsPurchase = SMSPurchase.getInstance();
		smsPurchase.setAppInfo(APPID, APPKEY, 2);
		smsPurchase.smsInit(context, iapListener);
	}
	
	@Override
	public void onDestory() {
			
	}

	@Override
	public void onResume() {
			
	}

	@Override
	public void pay(final BillInfo info, ExecuteCallBack payCallBack) {
		if(!initOver){
			Toast.makeText(context, "初始化尚未完成，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		if(isPaying){
			return;
		}
		isPaying = true;
		
		// The listener holds a single bill and callback, so a second order would overwrite them;
		// the isPaying guard above prevents that.
		iapListener.setCallBack(info, payCallBack);
		smsPurchase.smsOrder(context, getPayCode(info), iapListener, "payid");
	}
	
	private String getPayCode(BillInfo info){
		return info.getPayCode("cmmmpayCode");
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
	
	/**
	 * 支付回调 
	 */
	public class IAPListner implements OnSMSPurchaseListener{		
		private ExecuteCallBack callBack;
		private BillInfo billInfo;
		
		public void setCallBack(BillInfo billInfo, ExecuteCallBack payCallBack) {
			this.billInfo = billInfo;
			this.callBack = payCallBack;
		}

		@Override
		public void onBillingFinish(int code, HashMap data) {
			// Cleared before any branch, so success and failure alike allow the next order.
			isPaying = false;
			Log.d("pet","iap onBillingFinish : "+code); 
			if(data!=null){
				Log.d("pet","on billing data : "+data.toString());
			}
			// A reported success still becomes a failure with PAY_Exception (-100) when
			// checkAbleSimPay returns false.
			if(code == 1001){// 支付成功
				if(!Config.checkAbleSimPay(context)){
					callBack.executeFailed(getPayFailResult("cmmm", PAY_Exception));
				}else{
					callBack.executeOk(getPaySucResult("cmmm", billInfo));
				}
			}else{// 支付失败
				// The SDK code is passed through unchanged; code 1214 yields JSON with status 0,
				// error 1214, type "cmmm".
				callBack.executeFailed(getPayFailResult("cmmm", code));
			}
		}
		@Override
		public void onInitFinish(int code) {   //支付SDK初始化完成
			Log.d("pet","iap init finish code = "+code);
			initOver = true;
		}
	}
	
	/**
	 * Only codes 1213 and 1214 map to hint text; any other code returns the empty string.
	 */
	private String getErrorCode(int code){
		String smsContent = "";
		switch(code){
		case 1213:
			smsContent = "检查手机设备是否可以发短信";
			break;
		case 1214:
			smsContent = "短信发送超时，请检查手机安全软件是否拦截短信了发送";
			break;
		default:
			break;
		}
		return smsContent;
	}
}
