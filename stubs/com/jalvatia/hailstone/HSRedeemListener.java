// Stand-in for the Hailstone BI SDK's HSRedeemListener (the answer to a redeem code).
package com.jalvatia.hailstone;

public interface HSRedeemListener {
	void RedeemSuccess(int diamondNum);

	void RedeemFailed(int code, String message);
}
