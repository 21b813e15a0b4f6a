/*
 * Main game activity. On create it starts the share, user-system and payment modules with Config's
 * channel and app id, and it forwards lifecycle events to them. The payment module sees activity
 * results first. runOnGLThread queues work on the GL view so it runs on the render thread.
 */
package com.lorbevik.aqgy4.yyh;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.common.lib.Config;
import com.common.lib.GameParentActivity;
import com.game.gl.JoyGL;
import com.cynelix.usersystem.common.OutInterface;
import com.cynelix.usersystem.pay.PayOutInterface;
import com.mirelor.share.ShareInterface;

import java.lang.reflect.InvocationTargetException;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Game extends GameParentActivity implements JoyGL{

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		// The callback reads the GL10 context from the static GL view each time it is called, not
		// once at init.
		ShareInterface.init(this, getGLView(), new ShareInterface.getGL10Interface() {
			@Override
			public GL10 getGLContext() {
				return Cocos2dxActivity.getGLView().getGL();
			}
		});
		// Uses whatever Config.CHANNEL and Config.APPID hold at this point; the channel is passed
		// twice.
		OutInterface.init(this, this, Config.CHANNEL, Config.APPID,Config.CHANNEL);
		// The exceptions are caught so that a payment setup failure does not abort onCreate, and
		// addLog still runs.
		try {
			PayOutInterface.getInstance();
			PayOutInterface.init(this, this, Config.CHANNEL);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		addLog();
	}

	
	@Override
	public void showExitDialog() {
		super.showExitDialog();
	}

	@Override
	public void addLog() {
		super.addLog();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		OutInterface.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		OutInterface.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PayOutInterface.onDestory();
		OutInterface.onDestroy();
		ShareSDK.stopSDK(this);
		Log.d("PET", "PetMania onDestroy");
		// The SDKs are torn down first, and then the process is killed, so no static state such as
		// the Config fields survives into a later launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The user system and the base activity see the result only when the payment module does
		// not consume it.
		if(!PayOutInterface.onActivityResult(requestCode, resultCode, data)){
			OutInterface.onActivityResult(requestCode, resultCode, data);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void runOnGLThread(Runnable r) {
		getGLView().queueEvent(r);
	}
	
}
