// Stand-in for the Hailstone BI SDK's HSAppInfo: holds what the game was initialised with.
package com.jalvatia.hailstone;

import android.content.Context;

public class HSAppInfo {
	public final String gameName;
	public final String appId;
	public final String channel;
	public final String serverId;

	public HSAppInfo(Context context, String gameName, String appId, String channel,
			String serverId) {
		this.gameName = gameName;
		this.appId = appId;
		this.channel = channel;
		this.serverId = serverId;
	}
}
