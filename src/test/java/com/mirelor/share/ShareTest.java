/*
 * Tests ShareInterface's platform shares, email and screenshot, the file helpers in Tools, and
 * WXEntryActivity. ShareSDK platforms are given their result in advance with putAnswer. run()
 * drains the main looper and then the GL queue and returns the latest toast, and that toast is how
 * each share's outcome is read. setUp stops ShareSDK, clears ShareInterface's static isProcessing
 * guard and starts the game, so each test begins with no share in progress.
 */
package com.mirelor.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.R;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.lorbevik.aqgy4.yyh.Game;
import com.lorbevik.aqgy4.yyh.GameRun;
import com.lorbevik.aqgy4.yyh.NativeShadows;
import com.lorbevik.aqgy4.yyh.wxapi.WXEntryActivity;
import com.mirelor.share.tool.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** ShareInterface's shares and screenshot, and WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private Game game;

	@Before
	public void setUp() {
		ShareSDK.stopSDK(null);
		// isProcessing is the static WeChat guard tested in wechatGuard; a test that leaves it set
		// would block the next test's WeChat share.
		ReflectionHelpers.setStaticField(ShareInterface.class, "isProcessing", false);
		game = GameRun.start();
	}

	private Platform platform(String name) {
		return ShareSDK.getPlatform(app, name);
	}

	/** Runs the posted main-thread work and what it queued on the GL thread; gives the latest toast. */
	private String run() {
		// The main-thread work runs first because the share result is posted there, and that work
		// queues the native calls run by GameRun.gl.
		shadowOf(Looper.getMainLooper()).idle();
		GameRun.gl();
		return ShadowToast.getTextOfLatestToast();
	}

	private String text(int id) {
		return app.getString(id);
	}

	@Test
	public void oneKeyShares() {
		// The kind of answer sets the outcome: a map gives share_completed, null gives
		// share_canceled and a Throwable gives share_failed.
		platform(SinaWeibo.NAME).putAnswer(9, new HashMap<String, Object>());
		ShareInterface.shareToSina("c", null, "u", false);
		assertEquals(text(R.string.share_completed), run());
		// Only a completed share calls native getShareAward.
		assertEquals(1, NativeShadows.args("getShareAward").size());
		// The award call is recorded on a thread other than the main looper's thread.
		assertFalse(NativeShadows.threads.get(NativeShadows.threads.size() - 1).equals(
				Looper.getMainLooper().getThread().getName()));
		platform(TencentWeibo.NAME).putAnswer(9, null);
		ShareInterface.shareToTencentWeibo("c", null, "u", false);
		assertEquals(text(R.string.share_canceled), run());
		platform(Renren.NAME).putAnswer(9, new Throwable("down"));
		ShareInterface.shareToRenRen("c", null, "u", false);
		assertEquals(text(R.string.share_failed), run());
		platform(Facebook.NAME).putAnswer(9, new HashMap<String, Object>());
		ShareInterface.shareToFacebook("c", null);
		assertEquals(text(R.string.share_completed), run());
		// The second completed share brings the award count to 2; the canceled and failed shares
		// added none.
		assertEquals(2, NativeShadows.args("getShareAward").size());
	}

	/** Sina 21332 and Tencent 36 drop a valid login (reAuth); other codes fail. */
	@Test
	public void reAuthErrors() {
		Platform sina = platform(SinaWeibo.NAME);
		// A stored token makes the platform valid, so a reAuth error has a login to drop.
		sina.getDb().put("token", "t");
		// Error code 21332 in the message gives the reAuth toast and invalidates the login. The
		// 21327 message below only fails.
		sina.putAnswer(9, new Throwable("{\"error\":\"expired_token\",\"error_code\":21332}"));
		ShareInterface.shareToSina("c", null, "u", false);
		assertEquals(text(R.string.reAuth), run());
		assertFalse(sina.isValid());
		sina.putAnswer(9, new Throwable("{\"error_code\":21327}"));
		ShareInterface.shareToSina("c", null, "u", false);
		assertEquals(text(R.string.share_failed), run());
		Platform tencent = platform(TencentWeibo.NAME);
		tencent.getDb().put("token", "t");
		// While the login is valid, this message gives reAuth and drops the login.
		tencent.putAnswer(9, new Throwable("errcode=3, ret=6"));
		ShareInterface.shareToTencentWeibo("c", null, "u", false);
		assertEquals(text(R.string.reAuth), run());
		assertFalse(tencent.isValid());
		tencent.putAnswer(9, new Throwable("errcode=36")); // no login left to drop: nothing shown
		ShareInterface.shareToTencentWeibo("c", null, "u", false);
		run();
		// Three toasts were shown: reAuth, share_failed and reAuth. The last share showed none.
		assertEquals(3, ShadowToast.shownToastCount());
	}

	/** One WeChat share at a time: an invalid client keeps the guard until a result or resetProcessing. */
	@Test
	public void wechatGuard() {
		String invalid = text(R.string.wechat_client_inavailable);
		// The invalid-client toast leaves the guard set.
		ShareInterface.shareToWechatPic("c", "/none.png", "u", false);
		assertEquals(invalid, run());
		// The guard blocks this share, so no toast is added and the count stays 1.
		ShareInterface.shareToWechatMoments("c", "/none.png", "u", false);
		run();
		assertEquals(1, ShadowToast.shownToastCount());
		ShareInterface.resetProcessing();
		ShareInterface.shareToWechatMomentsPic("c", "/none.png", "u", false);
		assertEquals(invalid, run());
		// The canceled share finishing here releases the guard, because the next WeChat share
		// shows its toast again.
		platform(SinaWeibo.NAME).putAnswer(9, null);
		ShareInterface.shareToSina("c", null, "u", false);
		run();
		ShareInterface.shareToWechat("c", "/none.png", "u", false);
		assertEquals(invalid, run());
		// The four toasts are invalid, invalid, share_canceled and invalid.
		assertEquals(4, ShadowToast.shownToastCount());
	}

	/** A valid client: the image is copied to the share folder and shared (this path sleeps 5 s). */
	@Test
	public void wechatShare() throws Exception {
		File src = new File(app.getCacheDir(), "pic.png");
		// Three arbitrary bytes; only the copy's bytes are compared, never decoded as an image.
		Files.write(src.toPath(), new byte[] { 1, 2, 3 });
		Platform wechat = platform(Wechat.NAME);
		// The token makes the Wechat platform valid, so the share gets past the client check.
		wechat.getDb().put("token", "t");
		wechat.putAnswer(9, new HashMap<String, Object>());
		ShareInterface.shareToWechatPic("c", src.getPath(), "u", false);
		assertEquals(text(R.string.share_completed), run());
		assertEquals(1, NativeShadows.args("getShareAward").size());
		// The copy keeps the file name, inside the share folder under Tools.getRoot.
		File copy = new File(Tools.getRoot(app) + app.getPackageName() + "/PetCrash/sharePic/pic.png");
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void email() {
		ShareInterface.shareToEmail("subj", "body", null);
		run();
		// The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("subj", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("body", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** The GL frame (bottom row first, RGBA bytes) saved upright with red and blue in place; "" when it can't be saved. */
	@Test
	public void screenShot() throws Exception {
		int w = Cocos2dxActivity.getGLView().getWidth();
		int h = Cocos2dxActivity.getGLView().getHeight();
		int[] frame = new int[w * h];
		for (int i = 0; i < frame.length; i++) {
			frame[i] = i < frame.length / 2 ? 0xFFFF0000 : 0xFF0000FF; // blue bottom half, red top half
		}
		// screenShot reads these static fields instead of a live GL surface; frameWidth gives the
		// row length.
		Cocos2dxRenderer.frame = frame;
		Cocos2dxRenderer.frameWidth = w;
		String path = ShareInterface.screenShot();
		File dir = new File(Tools.getRoot(app) + app.getPackageName() + "/PetCrash/screenshot/");
		assertEquals(dir, new File(path).getParentFile());
		Bitmap shot = BitmapFactory.decodeFile(path);
		assertEquals(w, shot.getWidth());
		// h/4 lies in the top half of the saved image. Because rows are flipped, it comes from the
		// second half of the array.
		int top = shot.getPixel(w / 2, h / 4);
		int bottom = shot.getPixel(w / 2, h * 3 / 4);
		assertTrue(Color.red(top) > 200 && Color.blue(top) < 60);
		assertTrue(Color.blue(bottom) > 200 && Color.red(bottom) < 60);
		new File(path).delete();
		dir.delete();
		// A plain file stands where the folder should be, so the save fails and the result is "".
		assertTrue(dir.createNewFile()); // the folder can't be made
		assertEquals("", ShareInterface.screenShot());
		dir.delete();
	}

	/** An asset is copied into the folder that a file URL names. */
	@Test
	public void assetCopiedIntoAFileUrlFolder() throws Exception {
		File apk = new File(app.getCacheDir(), "assets.apk");
		// The zip's "assets/" entries become assets once the zip is added as an asset path.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new ZipEntry("assets/share/a.txt"));
		zip.write("A".getBytes());
		zip.close();
		ReflectionHelpers.callInstanceMethod(game.getAssets(), "addAssetPath",
				ClassParameter.from(String.class, apk.getPath()));
		File dir = new File(app.getCacheDir(), "copy");
		// The trailing "/" makes the file URL name a folder, and the asset keeps its own name,
		// a.txt, inside it.
		assertTrue(Tools.copyResourceFile(game, "share/a.txt", "file://" + dir + "/"));
		assertEquals("A", new String(Files.readAllBytes(new File(dir, "a.txt").toPath())));
	}

	/** A message from WeChat, or an app message with the game's extInfo, opens the game through its alias. */
	@Test
	public void wxEntryOpensGame() {
		WXMediaMessage app1 = new WXMediaMessage();
		app1.mediaObject = new WXAppExtendObject();
		((WXAppExtendObject) app1.mediaObject).extInfo = "com.wangai.petCrash";
		WXMediaMessage other = new WXMediaMessage();
		other.mediaObject = new WXAppExtendObject();
		WXMediaMessage text = new WXMediaMessage();
		text.mediaObject = "com.wangai.petCrash";
		// A get-message request opens the game even with an empty message. A show-message request
		// opens it only for an app extend object whose extInfo matches, so the other two cases
		// return null.
		assertEquals(Game.class.getName(), wxStarted(WechatHandlerActivity.EXTRA_GET_MESSAGE, new WXMediaMessage()));
		assertEquals(Game.class.getName(), wxStarted(WechatHandlerActivity.EXTRA_SHOW_MESSAGE, app1));
		assertNull(wxStarted(WechatHandlerActivity.EXTRA_SHOW_MESSAGE, other));
		assertNull(wxStarted(WechatHandlerActivity.EXTRA_SHOW_MESSAGE, text));
	}

	/** Starts WXEntryActivity with the message; gives the activity its started intent resolves to, or null. */
	private String wxStarted(String extra, WXMediaMessage msg) {
		Intent in = new Intent(app, WXEntryActivity.class).putExtra(extra, msg);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, in).create().get();
		Intent started = shadowOf(entry).getNextStartedActivity();
		if (started == null) {
			return null;
		}
		// The package manager resolves the started intent to an activity alias, so targetActivity
		// gives the activity the alias points to.
		return app.getPackageManager().resolveActivity(started, 0).activityInfo.targetActivity;
	}
}
