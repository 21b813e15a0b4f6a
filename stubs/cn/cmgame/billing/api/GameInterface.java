// Stand-in for China Mobile's game billing SDK (cn.cmgame.billing.api). Nothing is ever paid by itself:
// doBilling waits until a test answers with finishBilling(resultCode). Music is always on here.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;

public class GameInterface {

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object arg);
	}

	private static IPayCallback pending;
	private static String pendingIndex;

	public static void initializeApp(Activity context, String appName, String companyName, String serviceTel) {
	}

	public static void doBilling(Context context, boolean option1, boolean option2, String billingIndex,
			String cpParam, IPayCallback callback) {
		pending = callback;
		pendingIndex = billingIndex;
	}

	public static boolean isMusicEnabled() {
		return true;
	}


	/** Test hook: answers the pending doBilling with resultCode; false if none was waiting. */
	public static boolean finishBilling(int resultCode) {
		IPayCallback callback = pending;
		if (callback == null) {
			return false;
		}
		pending = null;
		callback.onResult(resultCode, pendingIndex, null);
		return true;
	}
}
