/*
 * Fetches the signed-in user's Weibo friend ids page by page and looks up single Weibo profiles by
 * uid, turning each reply into a JSON string for a callback. Both kinds of request go through
 * ShareSDK's customerProtocol on the Sina Weibo platform and come back on the one shared
 * platformListener, which tells them apart by action id: ACTION_GET_FRIENDS for friend pages and
 * ids above ACTION_GET_USERINFO_BY_UID_MIN for profile lookups. The friend list walks Weibo's
 * paging cursor, kept in a field, so each page triggers its own callback and then the next
 * request. Token and uid come from CommonInterface.userInfo, which login must set first.
 */
package com.ixletro.weibo;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.cynelix.usersystem.common.CommonInterface;
import com.cynelix.usersystem.common.OneCallBack;
import com.cynelix.usersystem.common.OneCallBackWithAttr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboFriendModel {
	public static final String TAG = "weibo";
	/**
	 * Number of ids asked for per friend page, sent as the count parameter.
	 */
	public static final int PageSize = 100;
	public static final  short ACTION_GET_USERINFO_BY_UID_MIN = 101;
	public final static short ACTION_GET_FRIENDS = 100;

	private Platform weibo;
	private Context context;
	/**
	 * Weibo paging cursor for the friend list: 0 before the first page and, after a reply, the
	 * next_cursor it returned; 0 then means there are no more pages.
	 */
	private int cursor = 0;
	private OneCallBack getFriendsCall;
	/**
	 * Callbacks for pending profile lookups, keyed by the action id as a decimal string, e.g.
	 * "102", so each reply can find its caller.
	 */
	private HashMap<String, OneCallBackWithAttr> getUserInfoByUidMap;
	
	// Each user info request gets its own action id above ACTION_GET_USERINFO_BY_UID_MIN
	public static short getUserInfoAction = ACTION_GET_USERINFO_BY_UID_MIN;

	public WeiboFriendModel(Context context) {
		this.context = context;
		this.weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		this.getUserInfoByUidMap = new HashMap<String, OneCallBackWithAttr>();
	}

	/**
	 * Starts a fresh walk from the first page; getFriendListCall is called once per page received,
	 * not once in total.
	 */
	public void getWeiboFriendList(int paramType,OneCallBack getFriendListCall) {
		cursor = 0;
		this.getFriendsCall = getFriendListCall;
		weibo.setPlatformActionListener(platformListener);
		getFriendsFromSina(weibo);
	}

	public void getUidInfo(String uid, final OneCallBackWithAttr getUidInfoCall) {
		// Re-fetches the platform and re-attaches platformListener, so the reply for this lookup
		// lands in the shared listener.
		this.weibo = ShareSDK.getPlatform(this.context, SinaWeibo.NAME);

		String accessToken = CommonInterface.userInfo.getToken();
		String source = WeiboInterface.APP_KEY;

		String method = "GET";
		// Pre-increment gives each lookup a new id: the first call after the class loads uses 102,
		// the next 103, all above the minimum the listener tests for.
		short action = ++getUserInfoAction;
		this.getUserInfoByUidMap.put(action+"",getUidInfoCall);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid);
		params.put("access_token", accessToken);
		params.put("source", source);
		weibo.setPlatformActionListener(this.platformListener);
		weibo.customerProtocol(WeiboInterface.SERVER_URL_USERINFO, method, action,params, null); // https://api.weibo.com/2/users/show.json
	}

	/**
	 * Requests one page of friend ids at the current cursor; parseFriends handles the reply
	 * through the listener set in getWeiboFriendList.
	 */
	private void getFriendsFromSina(Platform weibo) {
		String url = WeiboInterface.SERVER_URL_PRIX
				+ "/friends/ids.json";
		String method = "GET";
		short action = ACTION_GET_FRIENDS;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("source", WeiboInterface.APP_KEY);
		params.put("uid", CommonInterface.userInfo.getCoco());
		params.put("count", PageSize);
		params.put("cursor", cursor);
		params.put("access_token", CommonInterface.userInfo.getToken());
		Log.d(TAG, "uid : " + CommonInterface.userInfo.getCoco());
		weibo.customerProtocol(url, method, action, params, null);
	}

	private void parseUserInfoById(HashMap<String, Object> infoMap, short action) {
		if (infoMap != null) {
			Log.d(TAG, "userInfo : " + infoMap.toString());
		}
		// The reply map must hold id, name and profile_image_url; the id is also put in the phone
		// field of the result.
		String id = infoMap.get("id").toString();
		String name = infoMap.get("name").toString();
		String userPhoto = infoMap.get("profile_image_url").toString();		
		JSONObject backObj = new JSONObject();
		JSONObject userinfo = new JSONObject();

		try {
			backObj.put("state", 1);
			userinfo.put("id", id);
			userinfo.put("nick", name);
			userinfo.put("avatar", userPhoto);
			userinfo.put("phone", id);
			backObj.put("data", userinfo);
			// Finds the caller by the same action string that getUidInfo stored the callback
			// under.
			getUserInfoByUidMap.get(action+"").callBack(backObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "getUserInfo by uid ,uid = " + id + " name: " + name
				+ " avatar : " + userPhoto);

	}

	private void parseFriends(HashMap<String, Object> friendMap) {
		if (friendMap != null)
			Log.d(TAG, "friendMap : " + friendMap.toString());
		// Stores next_cursor before building the page result, because getJoyFriendsSuc derives
		// hasNext from this field.
		this.cursor = (Integer) friendMap.get("next_cursor");
		Log.d(TAG, "cursor : " + cursor + " : ");
		ArrayList<Integer> friendArray = (ArrayList<Integer>) friendMap
				.get("ids");
		getJoyFriendsSuc(friendArray);
		// A non-zero cursor chains the next request, so pages keep coming until Weibo returns
		// next_cursor 0.
		if (cursor != 0) {
			getFriendsFromSina(weibo);
		}

	}
	
	private void getUserInfoByUidFail(short action) {
		JSONObject errObj = new JSONObject();
		try {
			errObj.put("state", 0);
			errObj.put("error", -1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.getUserInfoByUidMap.get(action+"").callBack(errObj.toString());
	}
	private void getJoyFriendsFail() {
		JSONObject errObj = new JSONObject();
		try {
			errObj.put("state", 0);
			errObj.put("error", -1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.getFriendsCall.callBack(errObj.toString());
	}

	/**
	 * Sends one page as state 1 with the ids in data; hasNext follows the cursor, e.g. next_cursor
	 * 100 gives true and 0 gives false.
	 */
	private void getJoyFriendsSuc(List<Integer> readyFriends) {
		JSONObject sucObj = new JSONObject();
		try {
			sucObj.put("state", 1);
			sucObj.put("passport", "weibo");
			JSONArray array = new JSONArray(readyFriends);
			sucObj.put("data", array);
			if (cursor == 0) {
				sucObj.put("hasNext", false);
			} else {
				sucObj.put("hasNext", true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.getFriendsCall.callBack(sucObj.toString());

	}

	public PlatformActionListener platformListener = new PlatformActionListener() {

		@Override
		public void onError(Platform plat, int action, Throwable t) {
				// Keeps the low 16 bits of the action and reads them as a short, matching the
				// short ids sent; 100 stays 100 and 102 stays 102.
				short myAction = (short) (0xffff & (action));
			Log.d(TAG,"onError action = " + myAction);
			if(myAction == ACTION_GET_FRIENDS){
				// A zero cursor here means the first page failed, so the caller gets a plain
				// failure instead of an empty page.
				if (cursor == 0) {
					getJoyFriendsFail();
				} else {
					cursor = 0; // the empty page is the last: hasNext false
					getJoyFriendsSuc(new ArrayList<Integer>());
				}
			}else if(myAction > ACTION_GET_USERINFO_BY_UID_MIN){
				getUserInfoByUidFail(myAction);
			}
		}

		@Override
		public void onComplete(Platform plat, int action,
				HashMap<String, Object> res) {
				short myAction = (short) (0xffff & (action));
                Log.d(TAG,"onComplete  = " +myAction);
			if (myAction == ACTION_GET_FRIENDS) {
				// A null result map is dropped without any callback to the caller.
				if (res != null) {
					parseFriends(res);
				}
			} else if (myAction > ACTION_GET_USERINFO_BY_UID_MIN) {
				if (res != null) {
					parseUserInfoById(res, myAction);
				}
			}
		}

		@Override
		public void onCancel(Platform plat, int action) {
			short myAction = (short) (0xffff & (action));
			Log.d(TAG,"onCancel action = " +myAction);
			// Cancelling a friend page reports failure even if earlier pages were already
			// delivered.
			if (myAction == ACTION_GET_FRIENDS) {
				getJoyFriendsFail();
			} else if (myAction > ACTION_GET_USERINFO_BY_UID_MIN) {
				getUserInfoByUidFail(myAction);
			}
		}
	};

}
