// Stand-in for the Cocos2d-x engine's activity (the engine is not part of this project): it gives the
// game its GL view and the device id, nothing more.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;

public class Cocos2dxActivity extends Activity {
	private static Cocos2dxActivity sContext;
	protected Cocos2dxGLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	public static Cocos2dxGLSurfaceView getGLView() {
		// Cocos2d-x sets this field itself; this stub never does.
		return sContext.mGLSurfaceView;
	}

	public static String getImei() {
		TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
}
