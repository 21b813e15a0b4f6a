/*
 * Checks the JalvaTia ad bridge inside a started Game. Banner, more-games, pop-up and offer-wall
 * show and close calls are posted to the main looper, so each step is followed by idle before the
 * view tree or shown flag is read. Offer-wall points reach the engine as JSON, recorded by
 * NativeShadows, on the GL thread.
 */
package com.lorbevik.aqgy4.yyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jalvatia.ads.AdView;
import com.jalvatia.ads.OfferWallAd;
import com.jalvatia.lib.JalvaTiaAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JalvaTiaAdTest {
	private ViewGroup root;

	@Before
	public void setUp() {
		Game game = GameRun.start();
		// The activity's root frame, where banners are added as direct children.
		root = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		JalvaTiaAd.loadJalvaTiaAD();
	}

	@Test
	public void adsShowAndCloseAndOfferWallPointsReachNativeOnTheGlThread() {
		JalvaTiaAd.showJalvaTiaBanner();
		JalvaTiaAd.showJalvaTiaMoreGame(1f);
		JalvaTiaAd.closeJalvaTiaMoreGame();
		JalvaTiaAd.showJalvaTiaPopUpAds(1f);
		JalvaTiaAd.closeJalvaTiaPopUpAds();
		idle();
		// One banner remains, while more-games and pop-up were shown and closed again.
		assertEquals(1, banners().size());

		// The shown flag follows the listener: show answers what it was before the posted show runs.
		assertFalse(JalvaTiaAd.showJalvaTiaOfferWall(1f));
		idle();
		assertTrue(JalvaTiaAd.showJalvaTiaOfferWall(1f));
		JalvaTiaAd.closeJalvaTiaOfferWall();
		idle();
		assertFalse(JalvaTiaAd.showJalvaTiaOfferWall(1f));

		OfferWallAd wall = ReflectionHelpers.getField(JalvaTiaAd.instance, "adOfferWallView");
		// 12.9 points arrive as 12 coins, cut rather than rounded.
		wall.changePoints(12.9);
		final String[] glThread = new String[1];
		// Records the GL thread's name so the callback's thread can be compared with it.
		Cocos2dxActivity.getGLView().queueEvent(() -> glThread[0] = Thread.currentThread().getName());
		GameRun.gl();
		String json = "{\"taskContent\":\"\",\"coins\":12}";
		assertEquals(Arrays.asList(json), NativeShadows.args("nativeOfferWallCallBack"));
		// The callback ran on that same GL thread.
		assertEquals(glThread[0], NativeShadows.threads.get(NativeShadows.calls.indexOf("nativeOfferWallCallBack " + json)));

		JalvaTiaAd.onDestroy();
		assertNull(ReflectionHelpers.getField(JalvaTiaAd.instance, "adOfferWallView"));
	}

	@Test
	public void theBannerIsAddedOnceAndRebuiltAfterAClose() {
		JalvaTiaAd.showJalvaTiaBanner();
		// A second show before idle still yields a single banner.
		JalvaTiaAd.showJalvaTiaBanner();
		idle();
		List<View> first = banners();
		assertEquals(1, first.size());

		JalvaTiaAd.closeJalvaTiaBanner();
		idle();
		assertEquals(0, banners().size());

		JalvaTiaAd.showJalvaTiaBanner();
		idle();
		assertEquals(1, banners().size());
		// After a close, showing builds a new banner view rather than reusing the old one.
		assertNotSame(first.get(0), banners().get(0));
	}

	/**
	 * Direct children of root that are AdView instances, in view order.
	 */
	private List<View> banners() {
		List<View> found = new ArrayList<View>();
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof AdView) {
				found.add(root.getChildAt(i));
			}
		}
		return found;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
