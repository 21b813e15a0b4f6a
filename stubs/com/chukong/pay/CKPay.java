// Stand-in for the channel's pay class (com.chukong.pay.CKPay), which PayOutInterface loads by name.
// Nothing is ever paid by itself: a pay waits until a test answers it with CKPay.finishPay(resultCode).
package com.chukong.pay;

import android.content.Context;
import android.content.Intent;

import com.game.gl.ExecuteCallBack;
import com.zenvilio.common.BillInfo;
import com.zenvilio.common.PayInterface;

public class CKPay extends PayInterface {

	private static CKPay paying;
	private BillInfo billInfo;
	private ExecuteCallBack callBack;

	public CKPay(Context context) {
		super(context);
	}

	@Override
	public void pay(BillInfo info, ExecuteCallBack payCallBack) {
		billInfo = info;
		callBack = payCallBack;
		paying = this;
	}

	/**
	 * Test hook: answers the pending pay. 1 paid, -1 cancelled, any other code failed with that code.
	 * False if none was waiting.
	 */
	public static boolean finishPay(int resultCode) {
		CKPay pay = paying;
		if (pay == null) {
			return false;
		}
		paying = null;
		if (resultCode == 1) {
			pay.callBack.executeOk(pay.getPaySucResult("ck", pay.billInfo));
		} else if (resultCode == -1) {
			pay.callBack.executeCancel(pay.getPayCancel("ck"));
		} else {
			pay.callBack.executeFailed(pay.getPayFailResult("ck", resultCode));
		}
		return true;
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
}
