// Stand-in for the WeChat SDK's media message (as ShareSDK passes it on): its media object.
package cn.sharesdk.wechat.utils;

import java.io.Serializable;

public class WXMediaMessage implements Serializable {
	public Object mediaObject;
}
