// Stand-in for the WeChat SDK's app message object: the app's own extra info.
package cn.sharesdk.wechat.utils;

import java.io.Serializable;

public class WXAppExtendObject implements Serializable {
	public String extInfo;
}
