// Stand-in for the Hailstone BI SDK and the game server's redeem: records and logs each call in
// events as "method(args)". Test hook: registerCode(code, diamonds) makes a code redeemable once.
package com.jalvatia.hailstone;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HSInstance {
	public static final List<String> events = new ArrayList<String>();
	// Registered codes and their diamonds; a code is removed once redeemed
	private static final HashMap<String, Integer> codes = new HashMap<String, Integer>();
	private static final List<String> usedCodes = new ArrayList<String>();

	private static void record(String call) {
		events.add(call);
		Log.d("HSInstance", call);
	}

	// Test hook: the server's side of a redeem code; only a test calls it.
	public static void registerCode(String code, int diamonds) {
		codes.put(code, diamonds);
	}

	// Answers at once: a registered code gives its diamonds; a used one ERROR_CODE_USED (1); any
	// other ERROR_CODE_INVALID (2). The message is the code.
	public static void redeemWithCode(String code, HSRedeemListener listener) {
		record("redeemWithCode(" + code + ")");
		Integer diamonds = codes.remove(code);
		if (diamonds != null) {
			usedCodes.add(code);
			listener.RedeemSuccess(diamonds);
		} else if (usedCodes.contains(code)) {
			listener.RedeemFailed(1, code);
		} else {
			listener.RedeemFailed(2, code);
		}
	}

	public static void initialized(HSAppInfo info) {
		record("initialized(" + info.gameName + ", " + info.appId + ", " + info.channel + ", "
				+ info.serverId + ")");
	}

	public static void startSession() {
		record("startSession()");
	}

	public static void customEvent(String accountName, String roleId, String roleName,
			String eventName, String description) {
		record("customEvent(" + accountName + ", " + roleId + ", " + roleName + ", " + eventName
				+ ", " + description + ")");
	}

	public static void shopTrade(String accountName, String orderId, String itemId, int itemNum,
			int buyType, int cashLeft, int cashUsed) {
		record("shopTrade(" + accountName + ", " + orderId + ", " + itemId + ", " + itemNum + ", "
				+ buyType + ", " + cashLeft + ", " + cashUsed + ")");
	}

	public static void userRegister(String accountName, String accountId) {
		record("userRegister(" + accountName + ", " + accountId + ")");
	}

	public static void userLogin(String accountName, String accountId) {
		record("userLogin(" + accountName + ", " + accountId + ")");
	}

	public static void createRole(String accountName, String roleId, String roleName,
			String character) {
		record("createRole(" + accountName + ", " + roleId + ", " + roleName + ", " + character
				+ ")");
	}

	public static void roleLogin(String accountName, String roleId, String roleName, int level) {
		record("roleLogin(" + accountName + ", " + roleId + ", " + roleName + ", " + level + ")");
	}

	public static void roleLogout(String accountName, String roleId, String roleName, int level,
			int onlineSeconds) {
		record("roleLogout(" + accountName + ", " + roleId + ", " + roleName + ", " + level + ", "
				+ onlineSeconds + ")");
	}

	public static void addCash(String accountName, int payType, int cashAfter, int cashAdded) {
		record("addCash(" + accountName + ", " + payType + ", " + cashAfter + ", " + cashAdded
				+ ")");
	}
}
