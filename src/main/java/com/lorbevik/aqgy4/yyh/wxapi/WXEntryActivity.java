/*
 * Handles WeChat messages delivered through ShareSDK. A get request always opens the PetMania
 * activity in this package. A show request opens it only when it carries app-extend info equal to
 * a fixed identifier.
 */
package com.lorbevik.aqgy4.yyh.wxapi;

import android.content.Intent;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		Intent intent = new Intent();
		String packageName = getPackageName();
		// The class name is built from the runtime package name, so an activity named PetMania
		// must exist in that package.
		intent.setClassName(this, packageName + ".PetMania");
		startActivity(intent);
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// Null messages and other media types are ignored without any response.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			String extInfo = obj.extInfo;
			if ("com.wangai.petCrash".equals(extInfo)) {
				Intent intent = new Intent();
				String packageName = getPackageName();
				intent.setClassName(this, packageName + ".PetMania");
				startActivity(intent);
			}
		}
	}
	
}
