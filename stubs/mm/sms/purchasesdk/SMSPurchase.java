// Stand-in for the MM SMS purchase SDK (mm.sms.purchasesdk). smsInit reports onInitFinish; an order
// waits until a test answers it with getInstance().finishOrder(code). Nothing is ever paid by itself.
package mm.sms.purchasesdk;

import android.content.Context;

public class SMSPurchase {

	private static SMSPurchase instance;
	private OnSMSPurchaseListener pending;

	public static SMSPurchase getInstance() {
		if (instance == null) {
			instance = new SMSPurchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey, int mode) {
	}

	public void smsInit(Context context, OnSMSPurchaseListener listener) {
		listener.onInitFinish(0);
	}

	public void smsOrder(Context context, String payCode, OnSMSPurchaseListener listener, String userData) {
		pending = listener;
	}

	/** Test hook: answers the pending smsOrder with code (no data); false if none was waiting. */
	public boolean finishOrder(int code) {
		OnSMSPurchaseListener listener = pending;
		if (listener == null) {
			return false;
		}
		pending = null;
		listener.onBillingFinish(code, null);
		return true;
	}
}
