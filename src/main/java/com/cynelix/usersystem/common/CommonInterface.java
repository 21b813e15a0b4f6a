/*
 * Defines the abstract contract that each login backend implements, plus the static state those
 * backends share. OutInterface selects a subclass by one of the flag constants, calls its methods
 * with OneCallBack objects, and sends each result to native code through navitecallBack, keyed by
 * one of the LOGIN to ISAUTO strings. The lifecycle methods mirror the Activity ones so the host
 * can forward them. userInfo holds the current user, and freshToken replaces its token in place.
 */
package com.cynelix.usersystem.common;

import android.content.Intent;

public abstract class CommonInterface{

	/**
	 * Backend selectors passed to login and bindUser; OutInterface.getJoySystemByFlag maps them to
	 * implementations and also accepts 4, which has no constant here.
	 */
	public static final int JOY_CHUKONG = 0;
	public static final int JOY_QIHOO = 1;
	public static final int JOY_WEIBO = 2;
	public static final int JOY_FACEBOOK = 3;
	public static String TAG ="pet";
	/**
	 * Sent with each result so native code can tell which request answered; GETINVITEFRIENDS sends
	 * "readContact", not its own name.
	 */
	public static final String LOGIN="login";
	public static final String LOGOUT="logout";
	public static final String BINDER="binder";
	public static final String UPDATEPHOTO="updatePhoto";
	public static final String GETJOYFRIENDS = "getJoyFriends";
	public static final String GETINVITEFRIENDS = "readContact";
	public static final String INVITEFRIEND = "invite";
	public static final String INFOBYUID = "infoByUid";
	public static final String PAY = "pay";
	public static final String ISAUTO = "isAuto";
	
	
	public static String APP_SERVER_URL_LOGIN;
	public static String APP_SERVER_URL_FRIEND;
	
	public static CommonUserInfo userInfo;

	/**
	 * Does nothing while no user is stored, so a token that arrives before any user is set is
	 * dropped.
	 */
	public static void freshToken(String token) {
		if(userInfo != null){
			userInfo.setToken(token);
		}
	}

	public abstract void login(int flag,OneCallBack callBack);
	
	public abstract void loginOut(OneCallBack callBack);
	
	public abstract void changerUser(OneCallBack callBack);
	
	public abstract void isAutologin(OneCallBack callBack);
	
	public abstract void bindUser(int flag,OneCallBack callBack);
	
	public abstract void updateUserPhoto(OneCallBack callBack);
	
	public abstract void getGameFriend(OneCallBack callBack);
	
	public abstract void inviteOneFriend(String bindFlag,String userId,OneCallBack callBack);
	
	public abstract void getAbleInviteFriends(OneCallBack callBack);

	public abstract void getUidInfo(String uid,OneCallBackWithAttr callBack);
	
	
	public abstract void onResume();
	
	public abstract void onPause();
	
	public abstract void onStop();
	
	public abstract void onStart();

	public abstract void onDestroy();
	
	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * Implemented in native code; in OutInterface it is called only from joyCallBack, on the GL
	 * thread.
	 */
	public static native void navitecallBack(String key, String data);

	/**
	 * Native receiver for getUidInfo results, called with the two keys the request carried and the
	 * backend's answer.
	 */
	public static native void nativeCommonUserInfo(String key1, String key2, String data);

    public abstract void loginCallBack(String currentCode,
                                       String num);
}
