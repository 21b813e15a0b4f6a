/*
 * Acts as a static bridge between native game code and the currently selected login backend. init
 * stores the context, the GL view and a main-looper Handler, and it must run first because every
 * request is posted through that handler. login and isAutologin choose a backend by flag and store
 * it in the shared field joy; the other requests reuse whichever backend was stored last. Each
 * request runs on the main thread, and each result is handed to native code on the GL thread,
 * either through joyCallBack or directly through nativeCommonUserInfo. The lifecycle forwards do
 * nothing until a backend is stored.
 */
package com.cynelix.usersystem.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.game.gl.JoyGL;
import com.ixletro.renren.RenRenInterface;
import com.ixletro.weibo.WeiboInterface;

public class OutInterface {

	public static final String TAG = "joy";
	private static JoyGL joyGl;
	private static Context context;
	private static CommonInterface joy;
	private static Handler handler;

	public static void init(Context con, JoyGL glView, String appServer,
			String webAppId, String unionSdkName) {
		context = con;
		joyGl = glView;
		// Because the Handler is bound to the main looper, runOnMainThread runs on the UI thread
		// no matter which thread native code calls from.
		handler = new Handler(context.getMainLooper());
	}

	public static void login(final int otherflag) {
		Log.d(TAG, "begin to login in java");
		runOnMainThread(new Runnable() {

			@Override
			public void run() { 
				// Every login builds a new backend and replaces the stored one, so later calls
				// such as loginOut reach this one.
				joy = getJoySystemByFlag(otherflag);

				joy.login(otherflag, new OneCallBack() {

					@Override
					public void callBack(String value) {
						joyCallBack(CommonInterface.LOGIN, value);

					}
				});

			}

		});
	}

	/**
	 * Builds a fresh backend on the stored context: JOY_WEIBO and 4 create objects, while
	 * JOY_QIHOO and every other value return null.
	 */
	public static CommonInterface getJoySystemByFlag(int flag) {
		CommonInterface ci = null;
		switch (flag) {
		case CommonInterface.JOY_QIHOO:

			break;
		case CommonInterface.JOY_WEIBO:
			ci = new WeiboInterface(context);
			break;
		case 4:
			ci = new RenRenInterface(context);
			break;
		default:
			break;
		}
		return ci;
	}

	/**
	 * The stored backend is used as is, not re-selected, so this depends on an earlier login or
	 * isAutologin.
	 */
	public static void loginCallBack(final String currentCode, final String num) {
		runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				joy.loginCallBack(currentCode, num);
			}
		});
		
	}

	public static void isAutologin(final int joyFlag) {
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				joy = getJoySystemByFlag(joyFlag);
				joy.isAutologin(new OneCallBack() {

					@Override
					public void callBack(String value) {
						joyCallBack(CommonInterface.ISAUTO, value);

					}
				});

			}

		});
		
	}

	public static void binderUser(int binderFlag) {
		
	}

	public static void updateUserPhoto() {
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				joy.updateUserPhoto(new OneCallBack() {

					@Override
					public void callBack(String value) {
						joyCallBack(CommonInterface.UPDATEPHOTO, value);

					}
				});

			}

		});
	}

	public static void getGameFriends() {
		Log.d(TAG, "getGameFriends");
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				joy.getGameFriend(new OneCallBack() {

					@Override
					public void callBack(String value) {
						joyCallBack(CommonInterface.GETJOYFRIENDS, value);

					}
				});

			}

		});
	}

	public static void inviteOneFriend(final String bindFlag, final String userId) {
		Log.d(TAG, "inviteOneFriend");
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				joy.inviteOneFriend(bindFlag, userId, new OneCallBack() {

					@Override
					public void callBack(String value) {
						joyCallBack(CommonInterface.INVITEFRIEND, value);

					}
				});

			}

		});
	}

	public static void getAbledInviteFriendsList() {
		Log.d(TAG, "getAbledInviteFriendsList");
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				joy.getAbleInviteFriends(new OneCallBack() {

					@Override
					public void callBack(String value) {
						joyCallBack(CommonInterface.GETINVITEFRIENDS, value);

					}
				});

			}

		});
	}

	public static void loginOut() {
		
		Log.d(TAG, "loginOut");
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				joy.loginOut(new OneCallBack() {

					@Override
					public void callBack(String value) {
						joyCallBack(CommonInterface.LOGOUT, value);

					}
				});

			}

		});
	}
	
	/**
	 * The lifecycle forwards run on the caller's thread and are skipped while no backend is
	 * stored.
	 */
	public static void onResume(){
		if(joy != null){
			joy.onResume();
		}
	}
	
	public static void onPause(){
		if(joy != null){
			joy.onPause();
		}
	}
	
	public static void onDestroy(){
		if(joy != null){
			joy.onDestroy();
		}
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(joy != null){
			joy.onActivityResult(requestCode,resultCode,data);
		}
	}


	public static void runOnGlThread(Runnable r) {
		joyGl.runOnGLThread(r);
	}

	public static void runOnMainThread(Runnable r) {
		handler.post(r);
	}

	/**
	 * Whichever thread a backend reports on, the native call is posted to the GL thread together
	 * with the request key; for example, a login result arrives as (LOGIN, value).
	 */
	public static void joyCallBack(final String key, final String data) {
		Log.d(TAG, "native callBack : " + data);
		runOnGlThread(new Runnable() {
			@Override
			public void run() {
				CommonInterface.navitecallBack(key ,data);
			}
		});
	}

	/**
	 * The callback object is built with tag and uid, and its getKey1 and getKey2 values are passed
	 * to nativeCommonUserInfo with the answer, so each lookup carries its own pair.
	 */
	public static void getUidInfo(final String tag,final String uid) {
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				 joy.getUidInfo(uid, new OneCallBackWithAttr(tag,uid) {
					@Override
					public void callBack(final String value) {
						runOnGlThread(new Runnable() {
							@Override
							public void run() {
								Log.d(TAG, "getUidInfo value : " + value);
								CommonInterface.nativeCommonUserInfo(getKey1(), getKey2(), value);
							}
						});

					}
				});

			}

		});
	}

}
