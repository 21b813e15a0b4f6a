/*
 * Exercises GameParentActivity through a started Game: its lifecycle hooks into the analytics
 * stubs, activity results routed to pay and login, the back key, the handlerJSNotice flags, toasts
 * and dialogs, the customer-service and feedback views, and the logo video. Most work is posted to
 * the main looper, so helpers idle it after each action. Engine callbacks are recorded by
 * NativeShadows and read after GameRun.gl drains the GL thread.
 */
package com.lorbevik.aqgy4.yyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.common.lib.Config;
import com.common.lib.FullScreenVideoView;
import com.common.lib.GameParentActivity;
import com.common.lib.R;
import com.cynelix.usersystem.common.OutInterface;
import com.cynelix.usersystem.pay.PayOutInterface;
import com.flurry.android.FlurryAgent;
import com.game.gl.ExecuteCallBack;
import com.ixletro.weibo.WeiboInterface;
import com.jalvatia.hailstone.HSInstance;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenvilio.common.BillInfo;
import com.zenvilio.common.PayInterface;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import ly.count.android.api.Countly;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameParentActivityTest {
	/**
	 * Runs every task posted to the main looper so far.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends a notice flag and returns the newest alert dialog, which may be one from an earlier
	 * call if this flag shows none.
	 */
	private static AlertDialog notice(int flag, String arg) {
		GameParentActivity.handlerJSNotice(flag, arg);
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Presses a dialog button and lets the posted click handling run.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void lifecycleReachesSessionsAndPayTakesResultsFirst() {
		// The SDK stubs keep static event lists, so they are cleared first to see only this
		// start's events.
		FlurryAgent.events.clear();
		Countly.events.clear();
		HSInstance.events.clear();
		Game game = GameRun.start();
		assertTrue(FlurryAgent.events.contains("onStartSession(YOUR_FLURRY_APP_KEY)"));
		assertTrue(Countly.events.contains("onStart()"));
		assertTrue(HSInstance.events.contains("startSession()"));
		ShadowInstrumentation.getInstrumentation().callActivityOnStop(game);
		idle();
		assertTrue(FlurryAgent.events.contains("onEndSession()"));
		assertTrue(Countly.events.contains("onStop()"));

		final List<String> seen = new ArrayList<String>();
		// Swaps the pay singleton's payInterface for one that records each result and claims only
		// request code 1.
		ReflectionHelpers.setField(ReflectionHelpers.getStaticField(PayOutInterface.class, "instance"),
				"payInterface", new PayInterface(game) {
					public void pay(BillInfo info, ExecuteCallBack payCallBack) {
					}

					public void onDestory() {
					}

					public void onResume() {
					}

					public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
						seen.add("pay " + requestCode);
						return requestCode == 1;
					}
				});
		// Login stub recording every result it is given.
		ReflectionHelpers.setStaticField(OutInterface.class, "joy", new WeiboInterface(game) {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				seen.add("login " + requestCode);
			}
		});
		// Request 1 is taken by pay and goes no further; request 2 is refused by pay and reaches
		// login, giving the order asserted below.
		game.onActivityResult(1, -1, null);
		game.onActivityResult(2, -1, null);
		// Cleared so the static login stub does not reach later tests.
		ReflectionHelpers.setStaticField(OutInterface.class, "joy", null);
		assertEquals(Arrays.asList("pay 1", "pay 2", "login 2"), seen);
	}

	@Test
	public void backKeyShowsExitDialogUntilScriptIsReady() {
		Game game = GameRun.start();
		// A back key down event; before the script is ready it opens the exit dialog.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		game.dispatchKeyEvent(back);
		idle();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.exitmsg), shadowOf(exit).getMessage());
		// Cancel only closes the dialog; the activity keeps running.
		click(exit, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(exit.isShowing());
		assertFalse(game.isFinishing());

		// Flag 1 marks the script as ready, after which back goes to the engine.
		GameParentActivity.handlerJSNotice(1, "");
		idle();
		game.dispatchKeyEvent(back);
		// A repeated down event with repeat count 1 is not passed on, so only one nativeKeyBack is
		// recorded.
		game.dispatchKeyEvent(KeyEvent.changeTimeRepeat(back, back.getEventTime(), 1));
		GameRun.gl();
		assertEquals(1, NativeShadows.args("nativeKeyBack").size());
		// The engine call runs on another thread, not the test's main thread.
		assertFalse(NativeShadows.threads.get(NativeShadows.calls.indexOf("nativeKeyBack"))
				.equals(Thread.currentThread().getName()));
		// No new dialog: the latest is still the cancelled exit dialog.
		assertEquals(exit, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void noticesHideOverlayAndShowDialogs() {
		Game game = GameRun.start();
		ViewGroup frame = (ViewGroup) Cocos2dxActivity.getGLView().getParent();
		// The GL view plus the loading overlay.
		assertEquals(2, frame.getChildCount());
		// Flag 6 shows the progress dialog with the given text in R.id.logining; flag 7 dismisses
		// it.
		notice(6, "加载中");
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals("加载中", ((TextView) progress.findViewById(R.id.logining)).getText().toString());
		notice(7, null);
		assertFalse(progress.isShowing());

		notice(1, "");
		// The overlay leaves after a delay, so 1500 ms of looper time are run before the GL thread
		// is drained.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		GameRun.gl();
		assertEquals(1, frame.getChildCount());
		assertEquals(1, NativeShadows.args("nativeVideoOver").size());

		click(notice(0, null), AlertDialog.BUTTON_POSITIVE);
		// Flag 0 brings up a dialog whose positive button finishes the activity.
		assertTrue(game.isFinishing());
	}

	@Test
	public void codeDialogSendsCodeOrCancel() {
		GameRun.start();
		// Flag 4 opens a code dialog for type gift; the typed code travels in the JSON sent to the
		// engine.
		AlertDialog dialog = notice(4, "gift");
		((EditText) dialog.findViewById(R.id.inputCode)).setText("AB12");
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		click(notice(4, "gift"), AlertDialog.BUTTON_NEGATIVE);
		GameRun.gl();
		// Confirm sends state 1 with type and code; cancel sends state 0 with error -1.
		assertEquals(Arrays.asList("{\"state\":1,\"type\":\"gift\",\"code\":\"AB12\"}",
				"{\"state\":0,\"error\":-1}"), NativeShadows.args("nativeInputCodeToJs"));
	}

	@Test
	public void moreGamesOpensTheChannelsSite() {
		Game game = GameRun.start();
		// Channel id paired with the site expected to open; the null entry expects no activity at
		// all.
		String[][] channels = { { "000000", null }, { "000266", "http://g.10086.cn/" },
				{ "000032", "http://www.play.cn/" } };
		for (String[] channel : channels) {
			// Config.CHANNEL is static and is read when flag 2 arrives.
			Config.CHANNEL = channel[0];
			notice(2, "");
			Intent started = shadowOf(game).getNextStartedActivity();
			if (channel[1] == null) {
				assertNull(started);
			} else {
				assertEquals(Intent.ACTION_VIEW, started.getAction());
				assertEquals(channel[1], started.getDataString());
			}
		}
	}

	@Test
	public void messageRateAndExitDialogs() {
		Game game = GameRun.start();
		GameParentActivity.showMessage("hello");
		idle();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());

		GameParentActivity.showDialogAndRate();
		idle();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		// The rate dialog's positive button opens the market page for this package.
		Intent rate = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.lorbevik.aqgy4.yyh", rate.getDataString());

		GameParentActivity.showDialogAndExitGame("维护中");
		idle();
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("维护中", shadowOf(tip).getMessage());
		// The message dialog finishes the game only once its positive button is pressed.
		assertFalse(game.isFinishing());
		click(tip, AlertDialog.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}

	/**
	 * Opens the customer-service dialog with empty arguments and returns it.
	 */
	private static AlertDialog kefu() {
		GameParentActivity.toKefuEmail("", "", "");
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void customerServiceViews() {
		Game game = GameRun.start();
		AlertDialog dialog = kefu();
		((EditText) dialog.findViewById(R.id.message)).setText("  ");
		dialog.findViewById(R.id.submitBtn).performClick();
		assertEquals("请输入您想反馈的意见", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		dialog.findViewById(R.id.PhoneNum).performClick();
		dialog.findViewById(R.id.contactservice).performClick();
		// Both the phone number and the contact button start a call to strCustomerPhone, one
		// intent each.
		for (int i = 0; i < 2; i++) {
			Intent call = shadowOf(game).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:" + game.getString(R.string.strCustomerPhone), call.getDataString());
		}
		dialog.findViewById(R.id.closeBtn).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void feedbackPostsAndToastsTheAnswer() throws Exception {
		final List<String> posts = new ArrayList<String>();
		final int[] status = { 200 };
		// The feedback code posts to this fixed local port and path; status is an array so the
		// handler reads the value the test sets later.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 21490), 0);
		server.createContext("/activity/submitsuggestion", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				posts.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
				exchange.sendResponseHeaders(status[0], 2);
				exchange.getResponseBody().write("ok".getBytes());
				exchange.close();
			}
		});
		server.start();
		try {
			GameRun.start();
			AlertDialog dialog = kefu();
			((EditText) dialog.findViewById(R.id.message)).setText("卡关了");
			((EditText) dialog.findViewById(R.id.contact)).setText("a@b.cn");
			dialog.findViewById(R.id.submitBtn).performClick();
			// Submitting closes the dialog at once; the toast comes once the answer is in.
			assertFalse(dialog.isShowing());
			GameRun.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
			// Compared as sets of decoded form fields, so their order does not matter.
			assertEquals(new HashSet<String>(Arrays.asList("mailaddr=a@b.cn", "content=卡关了", "channel=000000")),
					new HashSet<String>(Arrays.asList(URLDecoder.decode(posts.get(0), "UTF-8").split("&"))));

			// A 500 answer is reported as failure.
			status[0] = 500;
			dialog = kefu();
			((EditText) dialog.findViewById(R.id.message)).setText("again");
			dialog.findViewById(R.id.submitBtn).performClick();
			GameRun.until(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Stopped in every case so the port is free again.
			server.stop(0);
		}
	}

	@Test
	public void logoVideoPlaysOverTheGlView() {
		Game game = GameRun.start();
		ViewGroup frame = (ViewGroup) Cocos2dxActivity.getGLView().getParent();
		// addVedio puts a container holding a FullScreenVideoView on top of the frame, above the
		// GL view.
		game.addVedio();
		idle();
		ViewGroup top = (ViewGroup) frame.getChildAt(frame.getChildCount() - 1);
		ShadowVideoView video = shadowOf((FullScreenVideoView) top.getChildAt(0));
		assertTrue(frame.indexOfChild(Cocos2dxActivity.getGLView()) < frame.getChildCount() - 1);
		// The video is this package's raw logvideo resource, already started.
		assertEquals("android.resource://" + game.getPackageName() + "/" + R.raw.logvideo,
				video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		// Script ready and the video over: the video and its black background go, the engine is told.
		int children = frame.getChildCount();
		GameParentActivity.handlerJSNotice(GameParentActivity.HIDELOG, "");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		video.getOnCompletionListener().onCompletion(null);
		GameRun.gl();
		// Three views removed in all, the GL view left first, and nativeVideoOver now recorded
		// twice.
		assertEquals(children - 3, frame.getChildCount());
		assertSame(Cocos2dxActivity.getGLView(), frame.getChildAt(0));
		assertEquals(2, NativeShadows.args("nativeVideoOver").size());
	}

	/** A video that can't play leaves the black view, showing the background, until the script is ready and it is tapped. */
	@Test
	public void logoVideoErrorLeavesTheBackground() {
		GameRun.start().addVedio();
		ViewGroup frame = (ViewGroup) Cocos2dxActivity.getGLView().getParent();
		int children = frame.getChildCount();
		ViewGroup top = (ViewGroup) frame.getChildAt(children - 1);
		// An error from the player removes only the video's container.
		shadowOf((FullScreenVideoView) top.getChildAt(0)).getOnErrorListener().onError(null, 1, 0);
		assertEquals(children - 1, frame.getChildCount());
		// The black view is now the top child.
		View black = frame.getChildAt(children - 2);
		GameParentActivity.handlerJSNotice(GameParentActivity.HIDELOG, "");
		idle();
		black.performClick();
		// The tap after the ready notice takes the black view out of the frame.
		assertEquals(-1, frame.indexOfChild(black));
	}
}
