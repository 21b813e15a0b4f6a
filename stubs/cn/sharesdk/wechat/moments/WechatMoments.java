// Stand-in for ShareSDK's WeChat Moments platform: its name, share types and share parameters.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;

	public static class ShareParams extends Platform.ShareParams {
	}
}
