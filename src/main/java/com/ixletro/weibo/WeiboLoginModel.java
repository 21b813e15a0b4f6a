/*
 * Signs the user in to Sina Weibo through ShareSDK, checks whether a saved session is still valid,
 * and signs out. Login stores the caller's callback, asks the platform to show the current user,
 * copies the avatar URL into the platform's local store, then builds CommonInterface.userInfo from
 * that store and reports token, nickname and avatar as JSON with state 1. Failures and cancels
 * report state 0 with error -1, the same shape the auto-login and logout checks use.
 */
package com.ixletro.weibo;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.cynelix.usersystem.common.CommonInterface;
import com.cynelix.usersystem.common.CommonUserInfo;
import com.cynelix.usersystem.common.OneCallBack;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboLoginModel {

    private Context context;
    /**
     * Last access token read from the platform store, refreshed by isAutoLogin and parseUseInfo.
     */
    public String thirdToken;

    /**
     * Set by Login before any platform call, because the listener callbacks and callToJs all
     * report through it.
     */
    private OneCallBack loginCallBack;
    public static final String TAG = "weibo";

    public WeiboLoginModel(Context context) {
        this.context = context;
    }

    /**
     * The listener is attached before showUser so that the reply is handled here.
     */
    private void weiboShowUser() {
        Platform plat = ShareSDK.getPlatform(context, SinaWeibo.NAME);
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform plat, int action, Throwable t) {
                Log.d(TAG, "authorize : onError action : " + action);
                JSONObject errObj = new JSONObject();
                try {
                    errObj.put("state", 0);
                    errObj.put("error", -1);
                    loginCallBack.callBack(errObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onComplete(Platform plat, int action,
                                   HashMap<String, Object> res) {
                Log.d(TAG, "authorize : onComplete action : " + action
                        + " hashmap : ");
                Platform weibo = ShareSDK
                        .getPlatform(context, SinaWeibo.NAME);
                if (res != null) {
                    // Saves the avatar URL under avatar in the platform store, where parseUseInfo
                    // reads it; a null reply skips this but still completes the login.
                    weibo.getDb().put(
                            "avatar",
                            res.get("profile_image_url").toString());
                }
                parseUseInfo();
            }

            @Override
            public void onCancel(Platform plat, int action) {
                Log.d(TAG, "authorize : onCancel  action : " + action);

                JSONObject errObj = new JSONObject();
                try {
                    errObj.put("state", 0);
                    errObj.put("error", -1);
                    loginCallBack.callBack(errObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        plat.showUser(null);
        Log.d(TAG, "show user");

    }

    public void isAutoLogin(OneCallBack jsCall) {
        Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
        String userId = weibo.getDb().getUserId();
        String accessToken = weibo.getDb().getToken();
        this.thirdToken = accessToken;
        Log.d(TAG, "weibo userid: " + userId
                + " isvalid: " + weibo.isValid());
        // Reports failure when no user id is stored or the platform says its session is invalid;
        // only a stored id with a valid session gives state 1 and enabled true.
        if (userId == null || userId.equals("") || !weibo.isValid()) {
            JSONObject errObj = new JSONObject();
            try {
                errObj.put("state", 0);
                errObj.put("error", -1);
                jsCall.callBack(errObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("state", 1);
                jsonObj.put("enabled", true);
                jsCall.callBack(jsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    public void Login(OneCallBack jsCall) {
        this.loginCallBack = jsCall;
        weiboShowUser();
    }

    /**
     * Sends the token as code together with name and avatar from the shared user info, so it must
     * run after parseUseInfo assigns CommonInterface.userInfo.
     */
    private void callToJs() {
        JSONObject requestJson = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("code",CommonInterface.userInfo.getToken());
            data.put("passport", "weibo");
            data.put("un", CommonInterface.userInfo.getName());
            data.put("avatar", CommonInterface.userInfo.getAvatar());
            requestJson.put("state", 1);
            requestJson.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.loginCallBack.callBack(requestJson.toString());

    }

    private void parseUseInfo() {
        Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
        String accessToken = weibo.getDb().getToken();
        this.thirdToken = accessToken;
        String userId = weibo.getDb().getUserId();
        String nickName = weibo.getDb().get("nickname");
        String avatar = weibo.getDb().get("avatar");
        // Replaces the shared user info that the friend model reads its token and uid from.
        CommonInterface.userInfo = new CommonUserInfo(userId,nickName,thirdToken,avatar);
        callToJs();
        Log.d(TAG, "weibo useid: " + userId + " nickName: " + nickName
                + " avatar: " + avatar);
    }

    public void loginOut(OneCallBack jsCall) {
        Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
        // Removes the stored account, then reads isValid again: success only if the session is now
        // gone, otherwise state 0.
        weibo.removeAccount();
        boolean isValid = weibo.isValid();
        try {
            if (!isValid) {
                JSONObject sucObj = new JSONObject();
                sucObj.put("state", 1);
                sucObj.put("data", "ok");
                jsCall.callBack(sucObj.toString());
                // Returning here means the closing log line runs only when the session stayed
                // valid or building the JSON failed.
                return;
            } else {
                JSONObject errObj = new JSONObject();
                errObj.put("state", 0);
                errObj.put("error", -1);
                jsCall.callBack(errObj.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "loginOut : " + weibo.isValid());
    }

}
