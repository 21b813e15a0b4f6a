/*
 * Renren version of CommonInterface: it sends login, logout and the auto-login check to
 * RenRenLoginModel, and the friend list and single-user lookup to RenRenFriendModel, both built
 * from the same Context. It also holds the Renren API URLs that the friend model requests. The
 * lifecycle hooks and the remaining operations have empty bodies, so calls to them do nothing and
 * never answer their callback.
 */
package com.ixletro.renren;

import android.content.Context;
import android.content.Intent;

import com.cynelix.usersystem.common.CommonInterface;
import com.cynelix.usersystem.common.OneCallBack;
import com.cynelix.usersystem.common.OneCallBackWithAttr;

public class RenRenInterface extends CommonInterface {

	public static final String TAG = "renren";
	public static final String LOGIN_URL = "https://api.renren.com/v2/user/login/get";
	/**
	 * Endpoint requested by RenRenFriendModel for each page of friend ids.
	 */
	public static final String GETFRIEND_URL = "https://api.renren.com/v2/friend/list";

	public static final String API_SERVER = "https://api.renren.com";
	/**
	 * Endpoint requested by RenRenFriendModel.getUidInfo for one user's profile.
	 */
	public static final String SERVER_URL_USERINFO = API_SERVER + "/v2/user/get";

	private RenRenLoginModel loginModel;
	private RenRenFriendModel friendModel;

	/**
	 * Both models read the shared CommonInterface.userInfo, which the login model fills in.
	 */
	public RenRenInterface(Context context) {
		loginModel = new RenRenLoginModel(context);
		friendModel = new RenRenFriendModel(context);
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void login(int otherflag, OneCallBack call) {
		// otherflag is not passed on; every login goes through showUser in the login model.
		loginModel.Login(call);
	}

	@Override
	public void loginCallBack(String token, String cocoId) {

	}

	@Override
	public void loginOut(OneCallBack call) {
		loginModel.Logout(call);
	}

	@Override
	public void isAutologin(OneCallBack call) {
		loginModel.isAutoLogin(call);
	}

	@Override
	public void changerUser(OneCallBack call) {

	}

	@Override
	public void getGameFriend(OneCallBack call) {
		// Replies arrive once per page, each JSON reply carrying a hasNext flag.
		friendModel.getFriends(call);
	}

	@Override
	public void getUidInfo(String id, OneCallBackWithAttr call) {
		friendModel.getUidInfo(id, call);
	}

	@Override
	public void getAbleInviteFriends(OneCallBack call) {

	}

	@Override
	public void inviteOneFriend(String inviteCode, String inviteContent, OneCallBack call) {

	}

	@Override
	public void bindUser(int flag, OneCallBack call) {

	}

	@Override
	public void updateUserPhoto(OneCallBack call) {

	}

}
