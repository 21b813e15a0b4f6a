/*
 * Logs a user in to Renren with ShareSDK's showUser, stores the profile in
 * CommonInterface.userInfo and answers callers with JSON strings. Login saves the callback, then
 * renrenShowUser sets a listener and calls showUser. On completion the avatar url is written into
 * the platform's db, and parseUserInfo reads token, user id, nickname and avatar from that db into
 * a new CommonUserInfo before callToJs sends a state 1 reply. Logout removes the account and
 * reports success only if the platform is no longer valid; isAutoLogin reports whether a non-empty
 * stored user id and a valid platform are both present.
 */
package com.ixletro.renren;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;

import com.cynelix.usersystem.common.CommonInterface;
import com.cynelix.usersystem.common.CommonUserInfo;
import com.cynelix.usersystem.common.OneCallBack;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RenRenLoginModel {
	
	public static final String TAG = "renren";
	/**
	 * Set from the platform db by parseUserInfo and by isAutoLogin.
	 */
	public String thirdToken;
	
	/**
	 * Set by Login; read by the showUser listener and by callToJs, so Login must run before any
	 * reply.
	 */
	private OneCallBack loginCallBack;
	private Context context;

	public RenRenLoginModel(Context ctx) {
		this.context = ctx;
	}

	private void renrenShowUser() {
		Platform renren = ShareSDK.getPlatform(context, Renren.NAME);
		renren.setPlatformActionListener(new PlatformActionListener() {
			
			public void onError(Platform plat, int action, Throwable t) {
				Log.d(TAG, "authorize : onError action : " + action);
				t.printStackTrace();
				JSONObject errObj = new JSONObject();
				try {
					errObj.put("state", 0);
					errObj.put("error", -1);
					loginCallBack.callBack(errObj.toString());
				} catch (JSONException e) {
					e.printStackTrace();

				}
			}
			
			public void onComplete(Platform plat, int action, HashMap<String, Object> hashMap) {
				Log.d(TAG, "authorize : onComplete  action : " + action);
				// The avatar is saved in the db so parseUserInfo can read it along with the stored
				// fields; with a null map this is skipped but parseUserInfo still runs.
				if (hashMap != null) {
					Platform renren = ShareSDK.getPlatform(context, Renren.NAME);
					ArrayList<HashMap<String, Object>> avatars = (ArrayList<HashMap<String, Object>>) hashMap.get("avatar");
					String avatarUrlString = (String) avatars.get(0).get("url");
					renren.getDb().put("avatar", avatarUrlString);
				}
				parseUserInfo();
			}
			
			public void onCancel(Platform plat, int action) {
				// A cancelled login sends no reply to the caller.
				Log.d(TAG, "authorize : onCancel  action : " + action);
			}
		});
		renren.showUser(null);
		Log.d(TAG, "show user");
	}

	private void parseUserInfo() {
		Platform renren = ShareSDK.getPlatform(context, Renren.NAME);
		thirdToken = renren.getDb().getToken();
		String userId = renren.getDb().getUserId();
		String nickName = renren.getDb().get("nickname");
		String avatar = renren.getDb().get("avatar");

		// Replaces the shared user info that RenRenFriendModel reads for its token and ids.
		CommonInterface.userInfo = new CommonUserInfo(userId, nickName, thirdToken, avatar);
		callToJs();
		Log.d(TAG, "renren userId: " + userId + "\nnickName: " + nickName + "\navatar: " + avatar);
	}

	private void callToJs() {
		JSONObject requestJson = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put("passport", "renren");
			// The token is sent under "code" and the nickname under "un".
			data.put("code", CommonInterface.userInfo.getToken());
			data.put("un", CommonInterface.userInfo.getName());
			data.put("avatar", CommonInterface.userInfo.getAvatar());

			requestJson.put("state", 1);
			requestJson.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loginCallBack.callBack(requestJson.toString());
	}

	public void Login(OneCallBack call) {
		loginCallBack = call;
		renrenShowUser();
	}

	public void Logout(OneCallBack call) {
		Platform renren = ShareSDK.getPlatform(context, Renren.NAME);
		renren.removeAccount();
		// removeAccount is called first, so a platform that is still valid afterwards counts as a
		// failed logout.
		boolean result = renren.isValid();
		try {
			if (result) {
				JSONObject errObj = new JSONObject();
				errObj.put("state", 0);
				errObj.put("error", -1);
				call.callBack(errObj.toString());
				Log.d(TAG, "Logout fail!");
			} else {
				JSONObject sucObj = new JSONObject();
				sucObj.put("state", 1);
				sucObj.put("data", "ok");
				call.callBack(sucObj.toString());
				Log.d(TAG, "Logout success!");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void isAutoLogin(OneCallBack call) {
		Platform renren = ShareSDK.getPlatform(context, Renren.NAME);
		String userId = renren.getDb().getUserId();
		thirdToken = renren.getDb().getToken();
		Log.d(TAG, "renren userid: " + userId + " isvalid: " + renren.isValid());
		// Both a non-empty stored user id and a valid platform are needed to report state 1 with
		// enabled true.
		if (userId != null && !userId.equals("") && renren.isValid()) {
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("state", 1);
				jsonObj.put("enabled", Boolean.valueOf(true));
				call.callBack(jsonObj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			JSONObject errObj = new JSONObject();
			try {
				errObj.put("state", 0);
				errObj.put("error", -1);
				call.callBack(errObj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
