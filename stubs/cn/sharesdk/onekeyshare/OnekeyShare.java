// Stand-in for ShareSDK's one-key share: there is no editing page here, so show shares to the chosen
// platform at once (silent or not) and its answer goes to the callback, or nowhere when that is null.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
	private final Platform.ShareParams params = new Platform.ShareParams();
	private String platform;
	private PlatformActionListener callback;

	public void setTitle(String title) {
		params.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		// not sent: the shared page is the url
	}

	public void setText(String text) {
		params.text = text;
	}

	public void setImagePath(String imagePath) {
		params.imagePath = imagePath;
	}

	public void setUrl(String url) {
		params.url = url;
	}

	public void setComment(String comment) {
		// not sent: the comment is only shown on the editing page
	}

	public void setSilent(boolean silent) {
		// no editing page here
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		Platform plat = ShareSDK.getPlatform(context, platform);
		plat.setPlatformActionListener(callback);
		plat.share(params);
	}
}
