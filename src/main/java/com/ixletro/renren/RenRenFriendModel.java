/*
 * Fetches a Renren user's friend ids page by page, and looks up single user profiles, through
 * ShareSDK's Renren platform, and answers callers with JSON strings. getFriends resets the page
 * counter and asks for page 1. Each completed page is sent to the caller with hasNext true and the
 * next page is then requested, until an empty page (or an error after page 1) sets pageNumber back
 * to 0 and a last reply with hasNext false goes out. getUidInfo tags each request with a fresh
 * action id from a static counter and files the caller's callback under that id, so the single
 * listener platListener can route each reply by action. Both flows read the token and ids from
 * CommonInterface.userInfo, so it must be set, as the login flow does, before either is called.
 */
package com.ixletro.renren;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;

import com.cynelix.usersystem.common.CommonInterface;
import com.cynelix.usersystem.common.OneCallBack;
import com.cynelix.usersystem.common.OneCallBackWithAttr;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenRenFriendModel {
	public static final String TAG = "renren";
	/**
	 * Ids above ACTION_GET_USERINFO_BY_UID_MIN mark user-info requests; because getUidInfo
	 * increments before use, the first such id is 102.
	 */
	public static final short ACTION_GET_FRIENDS = 100;
	public static final short ACTION_GET_USERINFO_BY_UID_MIN = 101;
	public static final int PageSize = 100;

	/**
	 * 0 means the last page has been reached or no paging has started; otherwise it is the number
	 * of the page last requested.
	 */
	private int pageNumber = 0;
	private Context context;
	private Platform renren;
	private OneCallBack getFriendsCall;
	private HashMap<String, OneCallBackWithAttr> getUserInfoByUidMap;
	/**
	 * Static, so the counter is shared by every instance and each getUidInfo call raises it by
	 * one.
	 */
	public static short getUserInfoAction = ACTION_GET_USERINFO_BY_UID_MIN;

	public RenRenFriendModel(Context context) {
		this.context = context;
		this.renren = ShareSDK.getPlatform(context, Renren.NAME);
		getUserInfoByUidMap = new HashMap<String, OneCallBackWithAttr>();
	}

	public PlatformActionListener platListener = new PlatformActionListener() {
		public void onError(Platform plat, int action, Throwable t) {
			// Keeps only the low 16 bits as a short, so it compares equal to the short ids passed
			// to customerProtocol.
			action = (short) (action & 0xFFFF);
			Log.d(TAG, "onError action = " + action);
			t.printStackTrace();
			if (action == ACTION_GET_FRIENDS) {
				// Only a failure on the first page reports an error; on a later page it ends the
				// list with an empty page and hasNext false, so pages already delivered still
				// stand.
				if (pageNumber == 1) {
					getRenRenFriendFal();
				} else {
					pageNumber = 0; // the empty page is the last: hasNext false
					getRenRenFriendSuc(new ArrayList<Integer>());
				}
			} else if (action > ACTION_GET_USERINFO_BY_UID_MIN) {
				getUidInfoFail((short) action);
			}
		}

		public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
			action = (short) (action & 0xFFFF);
			Log.d(TAG, "onComplete action = " + action);
			if (action == ACTION_GET_FRIENDS) {
				// A null result sends no reply and requests no further page.
				if (res != null) {
					parseFriends(res);
				}
			} else if (action > ACTION_GET_USERINFO_BY_UID_MIN) {
				if (res != null) {
					parseUidInfo(res, (short) action);
				}
			}
		}

		public void onCancel(Platform plat, int action) {
			action = (short) (action & 0xFFFF);
			Log.d(TAG, "onCancel action = " + action);
			if (action == ACTION_GET_FRIENDS) {
				getRenRenFriendFal();
			} else if (action > ACTION_GET_USERINFO_BY_UID_MIN) {
				getUidInfoFail((short) action);
			}
		}
	};

	public void getFriends(final OneCallBack call) {
		renren.setPlatformActionListener(platListener);
		getFriendsCall = call;
		// Reset so that the increment in getRenRenFriends asks for page 1.
		pageNumber = 0; // each call starts at the first page
		getRenRenFriends();
	}

	private void getRenRenFriends() {
		String url = RenRenInterface.GETFRIEND_URL;
		String method = "GET";

		short action = ACTION_GET_FRIENDS;// 标识请求的请求id，在所有回调方法中都会作为参数传入
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("access_token", CommonInterface.userInfo.getToken());
		params.put("userId", CommonInterface.userInfo.getCoco());
		params.put("pageSize", PageSize);
		// Incremented before use: after getFriends, 0 becomes 1 for the first request.
		pageNumber++;
		Log.d(TAG, "ids : pageNumber " + pageNumber);
		params.put("pageNumber", pageNumber);
		renren.customerProtocol(url, method, action, params, null);
	}

	private void parseFriends(HashMap<String, Object> res) {
		@SuppressWarnings("unchecked")
		ArrayList<Integer> ids = (ArrayList<Integer>) res.get("response");
		// An empty page ends paging: resetting to 0 before the reply makes it carry hasNext false
		// and stops the request below. Pages of 100, 37 and 0 ids give three replies with hasNext
		// true, true, false.
		if (ids.size() == 0) {
			pageNumber = 0;
		}
		getRenRenFriendSuc(ids);
		// The next page is requested only after the current page has been handed to the caller.
		if (pageNumber != 0) {
			getRenRenFriends();
		}
	}

	private void getRenRenFriendSuc(ArrayList<Integer> renrenFriendList) {
		JSONObject sucObj = new JSONObject();
		try {
			sucObj.put("state", 1);
			sucObj.put("passport", "renren");
			JSONArray array = new JSONArray(renrenFriendList);
			sucObj.put("data", array);

			// hasNext follows pageNumber, which parseFriends or onError set to 0 for the final
			// page.
			if (pageNumber == 0)
				sucObj.put("hasNext", false);
			else
				sucObj.put("hasNext", true);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		getFriendsCall.callBack(sucObj.toString());
	}

	private void getRenRenFriendFal() {
		JSONObject errObj = new JSONObject();
		try {
			errObj.put("state", 0);
			// Failure replies carry state 0 and error -1, the same shape used by getUidInfoFail
			// and the login model.
			errObj.put("error", -1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getFriendsCall.callBack(errObj.toString());

	}

	public void getUidInfo(String id, final OneCallBackWithAttr call) {
		renren.setPlatformActionListener(platListener);
		this.renren = ShareSDK.getPlatform(context, Renren.NAME);
		String url = RenRenInterface.SERVER_URL_USERINFO;
		String method = "GET";

		// Each request gets its own id: the first call gives 102, the next 103.
		short action = (short) (getUserInfoAction + 1);
		getUserInfoAction = action;
		// The callback is stored under the decimal string of the id, for example "102", which
		// parseUidInfo and getUidInfoFail use to find it.
		getUserInfoByUidMap.put(action + "", call);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("access_token", CommonInterface.userInfo.getToken());
		params.put("userId", id);
		renren.customerProtocol(url, method, action, params, null);
	}

	private void parseUidInfo(HashMap<String, Object> res, short action) {
		Log.d(TAG, "userInfo : " + res.toString());
		HashMap<String, Object> response = (HashMap<String, Object>) res.get("response");
		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, Object>> avatars = (ArrayList<HashMap<String, Object>>) response.get("avatar");
		String uid = String.valueOf(response.get("id"));
		String name = response.get("name").toString();
		// Only the first entry of the avatar list supplies the picture url.
		String avatar = avatars.get(0).get("url").toString();

		JSONObject backObj = new JSONObject();
		JSONObject userinfo = new JSONObject();
		try {
			backObj.put("state", 1);
			userinfo.put("id", uid);
			userinfo.put("nick", name);
			userinfo.put("avatar", avatar);
			// The uid is also reported as the phone value.
			userinfo.put("phone", uid);

			backObj.put("data", userinfo);

			// The reply goes to the callback stored under this request's action id.
			getUserInfoByUidMap.get(action + "").callBack(backObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "getUserInfo by uid " + ",uid = " + uid + " name: " + name + " avatar : " + avatar);
	}

	private void getUidInfoFail(short action) {
		JSONObject errObj = new JSONObject();
		try {
			errObj.put("state", 0);
			errObj.put("error", -1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getUserInfoByUidMap.get(action + "").callBack(errObj.toString());
	}
}
