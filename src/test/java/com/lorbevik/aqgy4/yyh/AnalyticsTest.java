/*
 * Tests how NativeWrapper passes analytics events to the BI instance, Flurry, Countly and QData,
 * and how code redemption reaches native code or shows a toast. Each test compares the exact call
 * strings recorded by HSInstance, FlurryAgent, Countly, QHStatDo and NativeShadows.
 */
package com.lorbevik.aqgy4.yyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.lib.Config;
import com.common.lib.R;
import com.flurry.android.FlurryAgent;
import com.jalvatia.hailstone.HSInstance;
import com.mirelor.wrapper.BIAPIWrapper;
import com.mirelor.wrapper.NativeWrapper;
import com.qihoo.stat.QHStatDo;
import com.tool.natives.Native;

import java.util.Arrays;

import ly.count.android.api.Countly;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	private Game game;

	@Before
	public void setUp() {
		// The cached account and role are cleared so that each test starts with nothing to tag
		// events with.
		BIAPIWrapper.acountName = "";
		BIAPIWrapper.accountId = "";
		BIAPIWrapper.roleId = "";
		BIAPIWrapper.roleName = "";
		QHStatDo.events.clear();
		game = GameRun.start();
		// Startup work runs before the Flurry, Countly and BI lists are cleared, so those lists
		// hold nothing from startup. QHStatDo's list is cleared before the game starts.
		idle();
		FlurryAgent.events.clear();
		Countly.events.clear();
		HSInstance.events.clear();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eventsReachFlurryCountlyAndBiTaggedWithTheAccount() {
		NativeWrapper.loginWithAccount("acc", "id1");
		NativeWrapper.roleLoginWithAccount("acc", "r1", "Hero", 3);
		// Flurry and Countly get all four logEvent calls. The BI list gets one customEvent each
		// for open and buy, which matches the two calls passing true.
		NativeWrapper.logEvent("open", false);
		NativeWrapper.logEvent("open", true);
		NativeWrapper.logEvent("buy", "{\"item\":\"gem\",\"n\":2}", true);
		NativeWrapper.logEvent("buy", "{\"item\":\"gem\",\"n\":2}", false);
		NativeWrapper.shopTrader("acc", "o1", "gem", 2, 1, 90, 10);
		idle();
		// Custom events carry the cached account and role. The JSON parameters become
		// "item|gem,n|2" for the BI, a map for Flurry and Countly, and Countly adds a count of 1.
		assertEquals(Arrays.asList("userLogin(acc, id1)", "roleLogin(acc, r1, Hero, 3)",
				"customEvent(acc, r1, Hero, open, )", "customEvent(acc, r1, Hero, buy, item|gem,n|2)",
				"shopTrade(acc, o1, gem, 2, 1, 90, 10)"), HSInstance.events);
		assertEquals(Arrays.asList("logEvent(open)", "logEvent(open)", "logEvent(buy, {item=gem, n=2})",
				"logEvent(buy, {item=gem, n=2})"), FlurryAgent.events);
		assertEquals(Arrays.asList("recordEvent(open, 1)", "recordEvent(open, 1)",
				"recordEvent(buy, {item=gem, n=2}, 1)", "recordEvent(buy, {item=gem, n=2}, 1)"), Countly.events);
	}

	@Test
	public void anEmptyAccountOrRoleKeepsTheCachedOne() {
		NativeWrapper.registerWithAccount("acc", "id1");
		// The empty account is recorded as given, but the cached "acc" stays, so event a is tagged
		// acc, r1, Hero.
		NativeWrapper.createRoleWithAccount("", "r1", "Hero", "mage");
		NativeWrapper.logEvent("a", true);
		// acc2 replaces the cached account, but the empty role fields keep r1 and Hero. The empty
		// account of addCash then keeps acc2, so event b is tagged acc2, r1, Hero.
		NativeWrapper.roleLogoutWithAccount("acc2", "", "", 4, 60);
		NativeWrapper.addCashWithAccount("", 1, 100, 10);
		NativeWrapper.logEvent("b", true);
		assertEquals(Arrays.asList("userRegister(acc, id1)", "createRole(, r1, Hero, mage)",
				"customEvent(acc, r1, Hero, a, )", "roleLogout(acc2, , , 4, 60)", "addCash(, 1, 100, 10)",
				"customEvent(acc2, r1, Hero, b, )"), HSInstance.events);
	}

	@Test
	public void levelEventsReachQDataOnlyOnChannel000023() {
		// On the default channel this level event reaches QData not at all.
		NativeWrapper.logEvent("开始游戏关卡", "{\"CurLevel\":\"3\"}", false);
		idle();
		Config.CHANNEL = "000023";
		NativeWrapper.logEvent("开始游戏关卡", "{\"CurLevel\":\"3\"}", false);
		// A result of 0 is recorded as failLevel with no reason, and a result of 1 as finishLevel.
		NativeWrapper.logEvent("结束游戏关卡", "{\"CurLevel\":\"3\",\"result\":0}", false);
		NativeWrapper.logEvent("结束游戏关卡", "{\"CurLevel\":\"3\",\"result\":1}", false);
		idle();
		assertEquals(Arrays.asList("init()", "startLevel(3)", "failLevel(3, null)", "finishLevel(3)"),
				QHStatDo.events);
	}

	@Test
	public void redeemGivesDiamondsOnTheGlThreadOrToastsTheError() {
		// GIFT7 is worth 50. Its first use sends "50" to native code once the GL queue runs.
		HSInstance.registerCode("GIFT7", 50);
		Native.redeemCode("GIFT7");
		GameRun.gl();
		assertEquals(Arrays.asList("50"), NativeShadows.args("nativeBiCodeFeedBack"));
		// The threads list runs parallel to the calls, so the index of the feedback call finds the
		// thread it ran on, which is not the test thread.
		assertNotEquals(Thread.currentThread().getName(),
				NativeShadows.threads.get(NativeShadows.calls.indexOf("nativeBiCodeFeedBack 50")));
		// A code already used only shows redeemCodeUsed, and an unknown code shows
		// redeemCodeInvalid. Neither calls native code again, so the feedback count stays at 1.
		Native.redeemCode("GIFT7");
		idle();
		assertEquals(game.getString(R.string.redeemCodeUsed), ShadowToast.getTextOfLatestToast());
		Native.redeemCode("NOGIFT");
		idle();
		assertEquals(game.getString(R.string.redeemCodeInvalid), ShadowToast.getTextOfLatestToast());
		assertEquals(1, NativeShadows.args("nativeBiCodeFeedBack").size());
	}
}
