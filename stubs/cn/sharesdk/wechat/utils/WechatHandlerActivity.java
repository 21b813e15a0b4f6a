// Stand-in for ShareSDK's WeChat entry activity. A request from WeChat comes in its start intent: the
// WXMediaMessage (or null) under EXTRA_GET_MESSAGE or EXTRA_SHOW_MESSAGE reaches the matching hook.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
	public static final String EXTRA_GET_MESSAGE = "getMessageFromWX";
	public static final String EXTRA_SHOW_MESSAGE = "showMessageFromWX";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent.hasExtra(EXTRA_GET_MESSAGE)) {
			onGetMessageFromWXReq((WXMediaMessage) intent.getSerializableExtra(EXTRA_GET_MESSAGE));
		} else if (intent.hasExtra(EXTRA_SHOW_MESSAGE)) {
			onShowMessageFromWXReq((WXMediaMessage) intent.getSerializableExtra(EXTRA_SHOW_MESSAGE));
		}
		finish();
	}

	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
