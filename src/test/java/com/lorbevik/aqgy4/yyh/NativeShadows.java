/*
 * Records, instead of running, the native methods of the engine-facing classes, so tests can read
 * what the Java side sent to the engine and on which thread. Every shadow method calls record,
 * which appends the joined call to calls and the current thread name to threads. args then filters
 * calls by method name and strips that name for assertions.
 */
package com.lorbevik.aqgy4.yyh;

import com.common.lib.GameParentActivity;
import com.cynelix.usersystem.common.CommonInterface;
import com.cynelix.usersystem.pay.PayOutInterface;
import com.download.ImageInterface;
import com.download.UpdateAllMgr;
import com.jalvatia.lib.JalvaTiaAd;
import com.mirelor.share.ShareInterface;
import com.mirelor.wrapper.BIAPIWrapper;
import com.netWork.NetWorkReceiver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBroadcastReceiver;

/**
 * Shadows of the engine's native methods (robolectric.properties registers them): each call is recorded as
 * "name arg arg…" in {@link #calls}, the thread it came on in {@link #threads}.
 */
public class NativeShadows {
	/**
	 * Appended from whatever thread runs the native call, hence copy-on-write lists whose
	 * iteration works on a snapshot.
	 */
	public static final List<String> calls = new CopyOnWriteArrayList<String>();
	public static final List<String> threads = new CopyOnWriteArrayList<String>();

	/**
	 * Joins the parts with single spaces, e.g. record("nativeUpdateUserPhoto", 7, json) gives
	 * "nativeUpdateUserPhoto 7 json"; an argument containing spaces can't be told apart from two.
	 */
	static void record(Object... parts) {
		StringBuilder call = new StringBuilder();
		for (Object part : parts) {
			call.append(call.length() == 0 ? "" : " ").append(part);
		}
		calls.add(call.toString());
		threads.add(Thread.currentThread().getName());
	}

	/** The recorded calls whose name is the given one, with the name cut off. */
	public static List<String> args(String name) {
		List<String> found = new CopyOnWriteArrayList<String>();
		for (String call : calls) {
			// Exact name or name plus a space, so a name that is a prefix of a longer one doesn't
			// match; a call without arguments yields an empty string.
			if (call.equals(name) || call.startsWith(name + " ")) {
				found.add(call.substring(name.length()).trim());
			}
		}
		return found;
	}

	/**
	 * Extends ShadowActivity so shadowOf on the game still gives the activity shadow the tests
	 * use, such as getNextStartedActivity.
	 */
	@Implements(GameParentActivity.class)
	public static class ShadowGameParentActivity extends ShadowActivity {
		@Implementation
		protected static void nativeKeyBack() {
			record("nativeKeyBack");
		}

		@Implementation
		protected static void nativeVideoOver() {
			record("nativeVideoOver");
		}

		@Implementation
		protected static void nativeInputCodeToJs(String data) {
			record("nativeInputCodeToJs", data);
		}
	}

	@Implements(CommonInterface.class)
	public static class ShadowCommonInterface {
		@Implementation
		protected static void navitecallBack(String key, String data) {
			record("navitecallBack", key, data);
		}

		@Implementation
		protected static void nativeCommonUserInfo(String key1, String key2, String data) {
			record("nativeCommonUserInfo", key1, key2, data);
		}
	}

	@Implements(PayOutInterface.class)
	public static class ShadowPayOutInterface {
		@Implementation
		protected static void nativepayCallBack(String jsonValue) {
			record("nativepayCallBack", jsonValue);
		}
	}

	@Implements(ImageInterface.class)
	public static class ShadowImageInterface {
		/**
		 * The tag is recorded before the JSON, which photoBatch relies on when it cuts at the
		 * first space.
		 */
		@Implementation
		protected static void nativeUpdateUserPhoto(int tag, String jsonStr) {
			record("nativeUpdateUserPhoto", tag, jsonStr);
		}
	}

	@Implements(UpdateAllMgr.class)
	public static class ShadowUpdateAllMgr {
		@Implementation
		protected static void nativeUpdateDownloadFail() {
			record("nativeUpdateDownloadFail");
		}

		@Implementation
		protected static void nativeUpdateDownloadComplete(String filePath) {
			record("nativeUpdateDownloadComplete", filePath);
		}

		@Implementation
		protected static void nativeUpdateDownloadProgress(int progress) {
			record("nativeUpdateDownloadProgress", progress);
		}

		@Implementation
		protected static void nativeUpdateUnzipCompleted() {
			record("nativeUpdateUnzipCompleted");
		}

		@Implementation
		protected static void nativeUpdateUnzipFail() {
			record("nativeUpdateUnzipFail");
		}
	}

	@Implements(JalvaTiaAd.class)
	public static class ShadowJalvaTiaAd {
		@Implementation
		protected static void nativeOfferWallCallBack(String json) {
			record("nativeOfferWallCallBack", json);
		}
	}

	@Implements(ShareInterface.class)
	public static class ShadowShareInterface {
		@Implementation
		protected static void getShareAward() {
			record("getShareAward");
		}
	}

	@Implements(BIAPIWrapper.class)
	public static class ShadowBIAPIWrapper {
		@Implementation
		protected static void nativeBiCodeFeedBack(String feedback) {
			record("nativeBiCodeFeedBack", feedback);
		}
	}

	@Implements(NetWorkReceiver.class)
	public static class ShadowNetWorkReceiver extends ShadowBroadcastReceiver {
		@Implementation
		protected static void getNetWorkType(int type) {
			record("getNetWorkType", type);
		}
	}
}
