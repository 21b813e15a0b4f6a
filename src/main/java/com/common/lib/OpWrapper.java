/*
 * Static helpers chosen by Config channel checks: opening a more-games page, asking GameInterface
 * whether music is on (true in every other case), and opening a URI through
 * GameParentActivity.instance.
 */
package com.common.lib;

import android.content.Intent;
import android.net.Uri;

import cn.cmgame.billing.api.GameInterface;

public class OpWrapper {

	public static void viewMoreGames() {
		if (Config.isCM()) {
			openUri("http://g.10086.cn/");
		} else if (Config.isCT()) {
			openUri("http://www.play.cn/");
		}
	}

	public static boolean isMusicEnabled() {
		if (Config.isCM()) {
			return GameInterface.isMusicEnabled();
		}
		return true;
	}

	public static void openUri(String strUri) {
		Uri uri = Uri.parse(strUri);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		GameParentActivity.instance.startActivity(it);
	}
}
