/*
 * Tests OutInterface's login, auto-login check, friend paging, user-info lookup and logout for
 * Weibo (flag 2) and RenRen (flag 4). Each test queues answers on a Platform with putAnswer, keyed
 * by number: 8 for the login's profile, 100 for friend pages, and 102 upward for user-info
 * requests. It then calls OutInterface and idles the main looper. Finally it runs the GL queue and
 * compares the strings recorded by NativeShadows for the native callbacks. setUp resets the static
 * state, so no session, answer or action id carries over between tests.
 */
package com.cynelix.usersystem.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.ixletro.renren.RenRenFriendModel;
import com.ixletro.weibo.WeiboFriendModel;
import com.lorbevik.aqgy4.yyh.GameRun;
import com.lorbevik.aqgy4.yyh.NativeShadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** OutInterface with Weibo (flag 2) and RenRen (flag 4) over the ShareSDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * The error reply expected from every failed or cancelled call.
	 */
	private static final String ERR = "{\"state\":0,\"error\":-1}";

	@Before
	public void setUp() {
		// The SDK, the bound OutInterface instance, the cached user and both action counters are
		// reset. This gives each test the same starting action ids.
		ShareSDK.stopSDK(null);
		ReflectionHelpers.setStaticField(OutInterface.class, "joy", null);
		CommonInterface.userInfo = null;
		WeiboFriendModel.getUserInfoAction = WeiboFriendModel.ACTION_GET_USERINFO_BY_UID_MIN;
		RenRenFriendModel.getUserInfoAction = RenRenFriendModel.ACTION_GET_USERINFO_BY_UID_MIN;
		// The GL queue is drained before the recorded calls are cleared, so only the test's own
		// native calls remain.
		GameRun.start();
		GameRun.gl();
		NativeShadows.calls.clear();
		NativeShadows.threads.clear();
	}

	private static Platform platform(String name) {
		return ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), name);
	}

	private static void signIn(Platform plat) {
		// isAutologin needs both the token and the userId; a successful login reports the token as
		// "code" and the nickname as "un".
		plat.getDb().put("token", "tok");
		plat.getDb().put("userId", "u1");
		plat.getDb().put("nickname", "nick");
	}

	/** Signs in and logs in with the given flag. */
	private static Platform login(int flag) {
		Platform plat = platform(flag == 2 ? SinaWeibo.NAME : Renren.NAME);
		signIn(plat);
		ArrayList<HashMap<String, Object>> avatars = new ArrayList<HashMap<String, Object>>();
		avatars.add(map("url", "pr"));
		// One answer carries both image fields: Weibo's result uses profile_image_url ("pw"), and
		// RenRen's uses the first avatar url ("pr").
		plat.putAnswer(8, map("profile_image_url", "pw", "avatar", avatars));
		OutInterface.login(flag);
		idle();
		return plat;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the posted main-thread work, then what it queued on the GL thread. */
	private static List<String> results(String key) {
		// Main-thread work runs first, then the GL queue, because results reach native code
		// through the GL thread.
		idle();
		GameRun.gl();
		List<String> found = new ArrayList<String>();
		for (String call : NativeShadows.args("navitecallBack")) {
			// Keeps calls that start with the key and a space, and drops that prefix; for example
			// "login {…}" gives "{…}".
			if (call.startsWith(key + " ")) {
				found.add(call.substring(key.length() + 1));
			}
		}
		return found;
	}

	private static HashMap<String, Object> map(Object... kv) {
		HashMap<String, Object> m = new HashMap<String, Object>();
		// Arguments are taken as key/value pairs, so an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	@Test
	public void weiboLogin() {
		// The first login uses the queued answer 8; the later logins find none or a null answer.
		login(2);
		OutInterface.login(2); // nothing answered: error
		idle();
		// A null answer is queued, in place of no answer.
		platform(SinaWeibo.NAME).putAnswer(8, null);
		OutInterface.login(2); // cancelled
		// Three login callbacks in order, and only the first succeeds.
		assertEquals(Arrays.asList("{\"state\":1,\"data\":{\"code\":\"tok\",\"passport\":\"weibo\",\"un\":\"nick\","
				+ "\"avatar\":\"pw\"}}", ERR, ERR), results("login"));
		// No native call was made on the main thread.
		assertFalse(NativeShadows.threads.contains(Looper.getMainLooper().getThread().getName()));
	}

	@Test
	public void renrenLogin() {
		login(4);
		OutInterface.login(4);
		// RenRen's success object puts passport first and takes the avatar from the list.
		assertEquals(Arrays.asList("{\"state\":1,\"data\":{\"passport\":\"renren\",\"code\":\"tok\",\"un\":\"nick\","
				+ "\"avatar\":\"pr\"}}", ERR), results("login"));
	}

	@Test
	public void isAutologinNeedsUserIdAndSession() {
		String ok = "{\"state\":1,\"enabled\":true}";
		for (String name : new String[] { SinaWeibo.NAME, Renren.NAME }) {
			NativeShadows.calls.clear();
			// == is enough here because name is the constant itself.
			int flag = name == SinaWeibo.NAME ? 2 : 4;
			Platform plat = platform(name);
			plat.getDb().put("token", "tok");
			OutInterface.isAutologin(flag); // no user id
			idle();
			plat.getDb().put("userId", "");
			OutInterface.isAutologin(flag);
			idle();
			plat.getDb().put("userId", "u1");
			// Only this call has both a non-empty userId and a token, so it is the only "ok" among
			// the four.
			OutInterface.isAutologin(flag);
			idle();
			plat.getDb().put("token", "");
			OutInterface.isAutologin(flag); // no session
			assertEquals(name, Arrays.asList(ERR, ERR, ok, ERR), results("isAuto"));
		}
	}

	/** One callback a page until the last; a failure on the first page is the error, later an empty last page. */
	@Test
	public void weiboFriendsPaging() {
		Platform weibo = login(2);
		weibo.putAnswer(100, map("next_cursor", 7, "ids", new ArrayList<Integer>(Arrays.asList(1, 2))));
		weibo.putAnswer(100, map("next_cursor", 0, "ids", new ArrayList<Integer>(Arrays.asList(3))));
		// One call reports every page. Cursor 7 means more pages follow, and cursor 0 ends the
		// list, so this call gives [1,2] and then [3].
		OutInterface.getGameFriends();
		idle();
		// The answers are used up, so this call fails on its first page and gives ERR.
		OutInterface.getGameFriends();
		idle();
		weibo.putAnswer(100, map("next_cursor", 7, "ids", new ArrayList<Integer>(Arrays.asList(4))));
		// Page [4] says hasNext. Its next page has no answer, and a failure after the first page
		// gives the empty last page.
		OutInterface.getGameFriends();
		String page = "{\"state\":1,\"passport\":\"weibo\",\"data\":";
		assertEquals(Arrays.asList(page + "[1,2],\"hasNext\":true}", page + "[3],\"hasNext\":false}", ERR,
				page + "[4],\"hasNext\":true}", page + "[],\"hasNext\":false}"), results("getJoyFriends"));
	}

	@Test
	public void renrenFriendsPaging() {
		Platform renren = login(4);
		renren.putAnswer(100, map("response", new ArrayList<Integer>(Arrays.asList(1, 2))));
		renren.putAnswer(100, map("response", new ArrayList<Integer>()));
		// The non-empty page is followed by the empty one, which ends the list with hasNext false.
		OutInterface.getGameFriends();
		idle();
		OutInterface.getGameFriends();
		idle();
		OutInterface.getGameFriends(); // each call starts at the first page
		idle();
		renren.putAnswer(100, map("response", new ArrayList<Integer>(Arrays.asList(4))));
		// Page [4] says hasNext, and its missing next page becomes the empty last page.
		OutInterface.getGameFriends();
		String page = "{\"state\":1,\"passport\":\"renren\",\"data\":";
		assertEquals(Arrays.asList(page + "[1,2],\"hasNext\":true}", page + "[],\"hasNext\":false}", ERR, ERR,
				page + "[4],\"hasNext\":true}", page + "[],\"hasNext\":false}"), results("getJoyFriends"));
	}

	/** Each request takes the next action id (from 102); its answer reaches its own tag and uid. */
	@Test
	public void weiboUidInfoByAction() {
		Platform weibo = login(2);
		weibo.putAnswer(102, map("id", 11, "name", "a", "profile_image_url", "pa"));
		weibo.putAnswer(103, map("id", 12, "name", "b", "profile_image_url", "pb"));
		// t1 takes 102, t2 takes 103, and t3 takes 104, which has no answer.
		OutInterface.getUidInfo("t1", "11");
		OutInterface.getUidInfo("t2", "12");
		OutInterface.getUidInfo("t3", "13"); // nothing answered
		idle();
		GameRun.gl();
		// Each line is the tag, the uid and the reply; phone repeats the id.
		assertEquals(Arrays.asList(
				"t1 11 {\"state\":1,\"data\":{\"id\":\"11\",\"nick\":\"a\",\"avatar\":\"pa\",\"phone\":\"11\"}}",
				"t2 12 {\"state\":1,\"data\":{\"id\":\"12\",\"nick\":\"b\",\"avatar\":\"pb\",\"phone\":\"12\"}}",
				"t3 13 " + ERR), NativeShadows.args("nativeCommonUserInfo"));
	}

	@Test
	public void renrenUidInfo() {
		Platform renren = login(4);
		ArrayList<HashMap<String, Object>> avatars = new ArrayList<HashMap<String, Object>>();
		avatars.add(map("url", "pa"));
		// RenRen's user data sits under "response", and the avatar is the first url in its list.
		// Only 102 is answered, so t2 gets ERR.
		renren.putAnswer(102, map("response", map("id", 11, "name", "a", "avatar", avatars)));
		OutInterface.getUidInfo("t1", "11");
		OutInterface.getUidInfo("t2", "12");
		idle();
		GameRun.gl();
		assertEquals(Arrays.asList(
				"t1 11 {\"state\":1,\"data\":{\"id\":\"11\",\"nick\":\"a\",\"avatar\":\"pa\",\"phone\":\"11\"}}",
				"t2 12 " + ERR), NativeShadows.args("nativeCommonUserInfo"));
	}

	@Test
	public void logoutDropsSession() {
		// Runs for flag 2 and then flag 4. The calls are cleared each time, so each iteration sees
		// only its own logout.
		for (int flag = 2; flag <= 4; flag += 2) {
			NativeShadows.calls.clear();
			login(flag);
			OutInterface.loginOut();
			idle();
			OutInterface.isAutologin(flag);
			assertEquals(Arrays.asList("{\"state\":1,\"data\":\"ok\"}"), results("logout"));
			// Logout dropped the session, so the auto-login check now fails.
			assertEquals(Arrays.asList(ERR), results("isAuto"));
		}
	}
}
