/*
 * Bridges game analytics and redeem-code calls to the HSInstance SDK, caching the current account
 * name, account id, role id and role name in static fields. The account and role methods first
 * update that cache through setAccountInfo and then report to the SDK. The logEvent overloads read
 * the cached name and role back, so events carry whichever identity was reported last. Redeem
 * results are routed back either to native code or to a Toast.
 */
package com.mirelor.wrapper;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.common.lib.GameParentActivity;
import com.common.lib.R;
import com.jalvatia.hailstone.HSAppInfo;
import com.jalvatia.hailstone.HSInstance;
import com.jalvatia.hailstone.HSRedeemListener;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BIAPIWrapper {
	/**
	 * Static identity cache shared by every call in this class; it starts empty and only
	 * setAccountInfo changes it.
	 */
	public static String acountName = "";
	public static String accountId = "";
	public static String roleId = "";
	public static String roleName = "";
	/**
	 * Built by init and null until then.
	 */
	public static HSAppInfo hsAppInfo = null;

	// Empty values keep the previously stored ones
	public static void setAccountInfo(String accountName, String accountId,
			String roleId, String roleName) {
		// A null argument passes this test, since "".equals(null) is false, so null is stored.
		if (!"".equals(accountName)) {
			BIAPIWrapper.acountName = accountName;
		}
		if (!"".equals(accountId)) {
			BIAPIWrapper.accountId = accountId;
		}
		if (!"".equals(roleId)) {
			BIAPIWrapper.roleId = roleId;
		}
		if (!"".equals(roleName)) {
			BIAPIWrapper.roleName = roleName;
		}
	}

	public static void init(Context context, String gameName, String appid,
			String channel, String serverID) {

		hsAppInfo = new HSAppInfo(context, gameName, appid, channel, serverID);
		HSInstance.initialized(hsAppInfo);
	}

	public static void onStartSession() {
		HSInstance.startSession();
	}

	public static void logEvent(final String eventName) {
		HSInstance.customEvent(acountName, roleId, roleName, eventName, "");

	}

	public static void logEvent(final String eventName, final String eventDesc) {
		Log.d("bi", "BI Evnet : " + eventName);
		// Unlike the single-argument overload, the description is converted from JSON into the
		// flattened form produced by parseBIString.
		HSInstance.customEvent(acountName, roleId, roleName, eventName,
				parseBIString(eventDesc));
	}

	// Turns a JSON object into "key|value,key|value"
	private static String parseBIString(String jsonData) {
		String description = "";
		// Invalid JSON throws in the constructor, so the description stays empty; keys come in the
		// iterator's order, e.g. {"lv":3,"win":true} gives "lv|3,win|true".
		try {
			JSONObject obj = new JSONObject(jsonData);
			Iterator<String> it = obj.keys();
			while (it.hasNext()) {
				String key = it.next();
				String value = obj.optString(key);
				description += key + "|" + value;
				// The comma is added only when another key follows, so there is no trailing
				// separator.
				description += it.hasNext() ? "," : "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("bi", "description = " + description);
		return description;
	}

	public static void bIshopTrade(String accountName, String orderID,
			String itemID, int itemNum, int buyType, int cashLeft, int cashUsed) {
		Log.d("shopTrade", "accountName is " + accountName + "payType is "
				+ buyType + "itemID is " + itemID);
		HSInstance.shopTrade(accountName, orderID, itemID, itemNum, buyType,
				cashLeft, cashUsed);
	}

	public static void redeemCode(String code) {
		HSInstance.redeemWithCode(code, new HSRedeemListener() {

			@Override
			public void RedeemSuccess(final int diamondNum) {
				Log.d("pay", "suc : diamondNum : " + diamondNum);
				// The diamond count goes to native code as decimal text through the GL view's
				// event queue, rather than from this listener callback directly.
				GameParentActivity.getGLView().queueEvent(new Runnable() {
					@Override
					public void run() {
						nativeBiCodeFeedBack(diamondNum + "");
					}
				});
			}

			@Override
			public void RedeemFailed(final int code, String arg1) {
				Log.d("pay", "fail : " + code + " arg1 : " + arg1);
				// Failure handling builds a Toast from string resources of
				// GameParentActivity.instance, posted through its handler.
				GameParentActivity.handler.post(new Runnable() {
					@Override
					public void run() {
						String failResut = "";
						// ERROR_CODE_SIGN_CHECK_FAILED and unknown codes leave the message empty,
						// so an empty toast is shown.
						switch (code) {
						case ERROR_CODE_UNKNOW:

							failResut = GameParentActivity.instance
									.getString(R.string.redeemCodeFail);
							break;

						case ERROR_CODE_USED:
							failResut = GameParentActivity.instance
									.getString(R.string.redeemCodeUsed);
							break;

						case ERROR_CODE_INVALID:
							failResut = GameParentActivity.instance
									.getString(R.string.redeemCodeInvalid);
							break;

						case ERROR_CODE_FORMAT_ERROR:
							failResut = GameParentActivity.instance
									.getString(R.string.redeemCodeFormatterErro);
							break;
						}
						Toast.makeText(GameParentActivity.instance, failResut,
								Toast.LENGTH_SHORT).show();

					}
				});
			}
		});
	}

	/**
	 * Implemented in native code; the library must be loaded before a redeem succeeds, or the call
	 * throws UnsatisfiedLinkError.
	 */
	public static native void nativeBiCodeFeedBack(String feedback);

	public static final int ERROR_CODE_UNKNOW = -1;
	public static final int ERROR_CODE_USED = 1;
	public static final int ERROR_CODE_INVALID = 2;
	public static final int ERROR_CODE_SIGN_CHECK_FAILED = 3;
	public static final int ERROR_CODE_FORMAT_ERROR = 4;

	public static void registerWithAccount(String accountName, String accountID) {
		// Passing empty role values keeps the cached role, so an account change alone does not
		// reset it.
		BIAPIWrapper.setAccountInfo(accountName, accountID, "", "");
		HSInstance.userRegister(accountName, accountID);
	}

	public static void loginWithAccount(String accountName, String accountID) {
		BIAPIWrapper.setAccountInfo(accountName, accountID, "", "");
		HSInstance.userLogin(accountName, accountID);
	}

	public static void createRoleWithAccount(String accountName, String roleID,
			String roleName, String charactor) {
		// An empty account id leaves the cached id from register or login in place.
		BIAPIWrapper.setAccountInfo(accountName, "", roleID, roleName);
		HSInstance.createRole(accountName, roleID, roleName, charactor);
	}

	public static void roleLoginWithAccount(String accountName, String roleID,
			String roleName, int level) {
		BIAPIWrapper.setAccountInfo(accountName, "", roleID, roleName);
		HSInstance.roleLogin(accountName, roleID, roleName, level);
	}

	public static void roleLogoutWithAccount(String accountName, String roleID,
			String roleName, int level, int onlineSeconds) {
		BIAPIWrapper.setAccountInfo(accountName, "", roleID, roleName);
		HSInstance.roleLogout(accountName, roleID, roleName, level,
				onlineSeconds);
	}

	public static void addCashWithAccount(String accountName, int payType,
			int cashAfter, int cashAdded) {
		BIAPIWrapper.setAccountInfo(accountName, "", "", "");
		Log.d("addCash", "payType is " + payType + "account name is "
				+ accountName);
		HSInstance.addCash(accountName, payType, cashAfter, cashAdded);
	}
}
