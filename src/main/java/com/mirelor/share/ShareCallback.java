/*
 * Receives share results from ShareSDK platforms and turns each into an empty message on
 * ShareInterface.instance.handler: 1 on success, 2 on cancel, 3 when stored authorization is
 * dropped, and 0 for any other error. ShareInterface.init must have run first, because every
 * callback dereferences that static instance.
 */
package com.mirelor.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareCallback implements PlatformActionListener{
	
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		System.out.println(res.toString());
		ShareInterface.instance.handler.sendEmptyMessage(1);
	}

	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		String msg = t.getMessage();
		System.out.println("msg : "+msg);
		System.out.println("localmsg : "+t.getLocalizedMessage());
		System.out.println("action  : "+action);
		String name = platform.getName();
		System.out.println("name = "+name);
		// A Sina error message is parsed as JSON. If it is not JSON, or error_code has any other
		// value, control falls through to the failure message 0.
		if ("SinaWeibo".equals(name)) {
			JSONObject object;
			try {
				object = new JSONObject(msg);
				String errCode = object.getString("error_code"); // 得到错误编号
				if (errCode.equals("21332")) {
					System.out.println("weibo.IsValid : " + platform.isValid());
					if (platform.isValid()) {
						platform.removeAccount(); // 删除授权信息
						ShareInterface.instance.handler
								.sendEmptyMessage(3); // 通知用户需要重新授权
					}
					// Returns even when the platform was not valid, so that case sends no message
					// at all.
					return;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else if("TencentWeibo".equals(name)){
			String regEx="[^0-9]"; 
			Pattern p = Pattern.compile(regEx); 
			// Keeps only the digits of the message, so "errcode=36" becomes "36"; any other digits
			// in the text are joined in as well.
			String errcode = p.matcher(msg).replaceAll("").trim(); 
			System.out.println("errcode : "+errcode);
			if(errcode.equals("36")){
				if (platform.isValid()) {
					platform.removeAccount(); // 删除授权信息
					ShareInterface.instance.handler
							.sendEmptyMessage(3); // 通知用户需要重新授权
				}
				return;
			}
		}

		System.out.println("分享失败 action : "+action);
		ShareInterface.instance.handler.sendEmptyMessage(0);
	}

	public void onCancel(Platform platform, int action) {
		System.out.println("分享取消");
		ShareInterface.instance.handler.sendEmptyMessage(2);
	}
	
}
