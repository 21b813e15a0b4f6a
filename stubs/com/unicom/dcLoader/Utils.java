// Stand-in for China Unicom's pay SDK (com.unicom.dcLoader). init keeps what it gets;
// a pay waits until a test answers it with getInstances().finishPay(flag). Nothing is ever paid by itself.
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {

	public interface UnipayPayResultListener {
		void PayResult(String paycode, int flag, String error);
	}

	private static Utils instance;
	/** What init was given, in its order. */
	public String[] initInfo;
	private String pendingCode;
	private UnipayPayResultListener pending;

	public static Utils getInstances() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public void init(Context context, String appId, String cpCode, String cpId, String company,
			String phone, String gameName, String key, UnipayPayResultListener listener) {
		initInfo = new String[] { appId, cpCode, cpId, company, phone, gameName, key };
	}

	public void setBaseInfo(Context context, boolean flag1, boolean flag2, String text) {
	}

	public void pay(Context context, String paycode, String arg2, String name, String money, String arg5,
			UnipayPayResultListener listener) {
		pendingCode = paycode;
		pending = listener;
	}

	/** Test hook: answers the pending pay with flag (no error text); false if none was waiting. */
	public boolean finishPay(int flag) {
		UnipayPayResultListener listener = pending;
		if (listener == null) {
			return false;
		}
		pending = null;
		listener.PayResult(pendingCode, flag, null);
		return true;
	}
}
