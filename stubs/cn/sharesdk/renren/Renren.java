// Stand-in for ShareSDK's Renren platform: its name, which ShareSDK.getPlatform takes.
package cn.sharesdk.renren;

public class Renren {
	public static final String NAME = "Renren";
}
