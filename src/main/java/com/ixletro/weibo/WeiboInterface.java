/*
 * Plugs Sina Weibo into the shared CommonInterface contract by delegating login, the auto-login
 * check and logout to a WeiboLoginModel, and friend and profile requests to a WeiboFriendModel,
 * both built on the same context. The API constants here are read by those models to build request
 * URLs and parameters; the remaining interface hooks are left empty.
 */
package com.ixletro.weibo;

import android.content.Context;
import android.content.Intent;

import com.cynelix.usersystem.common.CommonInterface;
import com.cynelix.usersystem.common.OneCallBack;
import com.cynelix.usersystem.common.OneCallBackWithAttr;

public class WeiboInterface extends CommonInterface {
    private WeiboLoginModel loginModel;
    private WeiboFriendModel friendModel;

    public final static String TAG = "weibo";
    public final static String APP_KEY = "YOUR_WEIBO_APP_KEY";
    public final static String API_SERVER = "https://api.weibo.com/2";
    /**
     * Base for friendship endpoints; the friend model appends /friends/ids.json to it.
     */
    public final static String SERVER_URL_PRIX = API_SERVER + "/friendships";
    /**
     * Endpoint the friend model calls for single-profile lookups by uid.
     */
    public final static String SERVER_URL_USERINFO = API_SERVER + "/users/show.json";

    public WeiboInterface(Context context) {
        loginModel = new WeiboLoginModel(context);
        friendModel = new WeiboFriendModel(context);
    }

    @Override
    public void login(int flag,OneCallBack jsCall) {
        loginModel.Login(jsCall);
    }

    @Override
    public void changerUser(OneCallBack jsCall) {

    }

    @Override
    public void getGameFriend(OneCallBack jsCall) {
        // Passes 0 as the page type; the friend model answers jsCall once per friend page.
        friendModel.getWeiboFriendList(0,jsCall);
    }

    @Override
    public void isAutologin(OneCallBack jsCall) {
        loginModel.isAutoLogin(jsCall);

    }

    @Override
    public void loginOut(OneCallBack jsCall) {
        loginModel.loginOut(jsCall);

    }

    @Override
    public void getUidInfo(String uid, OneCallBackWithAttr jsCall) {
        friendModel.getUidInfo(uid, jsCall);
    }

    @Override
    public void getAbleInviteFriends(OneCallBack jsCall) {

    }

    @Override
    public void inviteOneFriend(String uid, String content,
                                OneCallBack jsCall) {

    }

    @Override
    public void bindUser(int paramInt, OneCallBack jsCall) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void updateUserPhoto(OneCallBack jsCall) {

    }

	@Override
	public void loginCallBack(String token,String coco) {
		System.out.println("cocoId \uff1a"+coco );
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onStop() {
		
	}

}
