/*
 * Starts Game once and checks what onCreate leaves behind: the GL view under a loading overlay
 * whose text keeps changing, Config read from the manifest and the signed package, and the share,
 * login, pay and SDK bridges wired to the game. The stubbed SDKs expose static event lists that
 * the test searches for their init calls.
 */
package com.lorbevik.aqgy4.yyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Base64;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.frontia.FrontiaApplication;
import com.common.lib.Config;
import com.cynelix.usersystem.common.OutInterface;
import com.cynelix.usersystem.pay.PayOutInterface;
import com.jalvatia.hailstone.HSInstance;
import com.mirelor.share.ShareInterface;
import com.qihoo.stat.QHStatDo;

import java.security.MessageDigest;

import ly.count.android.api.Countly;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

	@Test
	public void startShowsTheGlViewUnderTheLoadingOverlayWithConfigAndBridgesReady() throws Exception {
		Game game = GameRun.start();

		// The root frame: the GL view first, the loading overlay (background and text) above it.
		ViewGroup content = game.findViewById(android.R.id.content);
		FrameLayout root = (FrameLayout) content.getChildAt(0);
		assertSame(Cocos2dxActivity.getGLView(), root.getChildAt(0));
		assertTrue(root.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// The overlay's second child holds the loading text.
		final TextView loading = (TextView) ((ViewGroup) root.getChildAt(1)).getChildAt(1);
		final String first = loading.getText().toString();
		assertTrue(first, first.trim().startsWith("loading."));
		// Waits for the text to change while still reading loading., which shows it is updated
		// over time.
		GameRun.until(() -> !loading.getText().toString().equals(first)
				&& loading.getText().toString().trim().startsWith("loading."));

		// Config from the manifest and the installed package.
		assertEquals("000000", Config.CHANNEL);
		assertEquals("1.0", Config.getVersionName());
		assertEquals("1", Config.versionCode);
		// getSignInfo must equal the Base64 of the SHA digest of the signature's bytes, including
		// the line break Base64.DEFAULT adds.
		byte[] sha = MessageDigest.getInstance("SHA").digest(hexBytes(GameRun.SIGNATURE));
		assertEquals(Base64.encodeToString(sha, Base64.DEFAULT), Config.getSignInfo());

		// Share, login and pay bridges and the SDKs set up.
		assertSame(game, ReflectionHelpers.getStaticField(OutInterface.class, "joyGl"));
		assertSame(game, ReflectionHelpers.getField(PayOutInterface.getInstance(), "gl"));
		assertSame(Cocos2dxActivity.getGLView(), ReflectionHelpers.getField(ShareInterface.instance, "glView"));
		assertTrue(FrontiaApplication.events.contains("initFrontiaApplication()"));
		assertTrue(HSInstance.events.toString().contains("initialized("));
		assertTrue(Countly.events.toString().contains("init("));
		assertTrue(QHStatDo.events.contains("init()"));
	}

	/**
	 * Turns each pair of hex digits into one byte, e.g. "a5" into 0xA5, stored as -91; a trailing
	 * odd digit is dropped.
	 */
	private static byte[] hexBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
