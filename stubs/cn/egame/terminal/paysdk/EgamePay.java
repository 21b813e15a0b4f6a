// Stand-in for China Telecom's Egame pay SDK (cn.egame.terminal.paysdk). Nothing is ever paid by itself:
// a pay waits until a test takes its listener with takePendingListener() and answers it.
package cn.egame.terminal.paysdk;

import android.app.Activity;

public class EgamePay {

	private static EgamePayListener pending;

	public static void pay(Activity activity, String feeCode, EgamePayListener listener) {
		pending = listener;
	}

	/** Test hook: the pending pay's listener, now no longer pending (null if none). */
	public static EgamePayListener takePendingListener() {
		EgamePayListener listener = pending;
		pending = null;
		return listener;
	}
}
