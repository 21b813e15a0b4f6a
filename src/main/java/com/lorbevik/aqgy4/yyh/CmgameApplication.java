/*
 * Loads the native library and then starts the Frontia SDK when the process starts.
 */
package com.lorbevik.aqgy4.yyh;

import android.app.Application;

import com.baidu.frontia.FrontiaApplication;

public class CmgameApplication extends Application {
	@Override
	public void onCreate() {
		System.loadLibrary("megjb");
		FrontiaApplication.initFrontiaApplication(this);
	}
}
