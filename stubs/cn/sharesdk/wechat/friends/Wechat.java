// Stand-in for ShareSDK's WeChat platform: its name, share types and share parameters.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat {
	public static final String NAME = "Wechat";
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;

	public static class ShareParams extends Platform.ShareParams {
	}
}
