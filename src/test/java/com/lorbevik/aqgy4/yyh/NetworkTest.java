/*
 * Tests, under Robolectric, that the network type the game hands to native code follows the
 * shadowed ConnectivityManager's active network, and that the config JSON from Native agrees with
 * the telephony and app settings. setNetwork swaps the active network, and settle drains the main
 * looper and then the GL queue so native calls recorded by NativeShadows can be read. Each test
 * calls GameRun.start before it changes network state.
 */
package com.lorbevik.aqgy4.yyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.common.lib.GameParentActivity;
import com.tool.natives.Native;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
	/**
	 * A negative type clears the active network. Any other type installs a connected NetworkInfo
	 * of that type, which later reads of the active network see.
	 */
	private static void setNetwork(int type) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
						NetworkInfo.State.CONNECTED));
	}

	/**
	 * The main looper runs first because broadcasts and foreground work are posted there; the GL
	 * tasks that this work queues are then run by GameRun.gl.
	 */
	private static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		GameRun.gl();
	}

	@Test
	public void networkTypeReachesNative() {
		GameRun.start();
		setNetwork(ConnectivityManager.TYPE_WIFI);
		// Entering the foreground reports the current network once; wifi gives "1".
		GameParentActivity.applicationWillEnterForeground();
		settle();
		// The same intent is sent twice; only the shadowed active network differs between the two
		// sends.
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		RuntimeEnvironment.getApplication().sendBroadcast(change);
		settle();
		setNetwork(-1);
		RuntimeEnvironment.getApplication().sendBroadcast(change);
		settle();
		// Traced: wifi gives "1", mobile gives "2" and no network gives "0", with one native call
		// after each settle.
		assertEquals(Arrays.asList("1", "2", "0"), NativeShadows.args("getNetWorkType"));
	}

	@Test
	public void configParamsAgreeWithTheApp() throws Exception {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// This operator leads to simType 2 and getSmsCardType 2 below.
		shadowOf(phone).setSimOperator("46003");
		shadowOf(phone).setDeviceId("860000000000001");
		GameRun.start();
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		// The config is read right after setNetwork with no settle, and netWorkType is still 2,
		// the mobile value.
		JSONObject config = new JSONObject(Native.getConfigParams());
		assertTrue(config.getBoolean("musicEnabled"));
		assertEquals("000000", config.getString("channel"));
		assertEquals("860000000000001", config.getString("imei"));
		assertEquals(2, config.getInt("netWorkType"));
		assertEquals(2, config.getInt("simType"));
		assertEquals("1.0", config.getString("versionName"));
		assertEquals("1", config.getString("versionCode"));
		assertEquals(2, Native.getSmsCardType());
		assertEquals("1.0", Native.getVersionName());
		// Base64 of the SHA-1 of GameRun.SIGNATURE's bytes, with the line end Base64.DEFAULT adds
		assertEquals("skTsXODmTxhnPxDA5DHPyBmrxFE=\n", Native.getSignInfo());
	}
}
