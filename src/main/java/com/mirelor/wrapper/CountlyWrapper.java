/*
 * Forwards session and event calls to Countly, posting each one through GameParentActivity.handler
 * so the SDK is invoked from that handler's thread in posting order. Events with JSON data are
 * turned into string segments. On one channel, level events are also reported to QData.
 */
package com.mirelor.wrapper;

import android.util.Log;

import com.common.lib.Config;
import com.common.lib.GameParentActivity;
import com.norbelix.datasdk.QData;

import java.util.Hashtable;
import java.util.Iterator;

import ly.count.android.api.Countly;

import org.json.JSONException;
import org.json.JSONObject;

public class CountlyWrapper {
	public static void onStartSession() {

		GameParentActivity.handler.post(new Runnable() {

			@Override
			public void run() {		
				Countly.sharedInstance().onStart();
			}
		});
	}

	public static void onEndSession() {
		GameParentActivity.handler.post(new Runnable() {

			@Override
			public void run() {
				Countly.sharedInstance().onStop();
			}
		});
	}

	public static void logEvent(final String eventName) {
		GameParentActivity.handler.post(new Runnable() {

			@Override
			public void run() {
				Countly.sharedInstance().recordEvent(eventName, 1);

			}
		});
	}

	public static void logEvent(final String eventName, final String jsonData) {
		GameParentActivity.handler.post(new Runnable() {

			@Override
			public void run() {
				Hashtable<String, String> segments = new Hashtable<String, String>();
				// If jsonData does not parse, nothing is recorded to Countly or QData; the error
				// is only printed.
				try {
					JSONObject obj = new JSONObject(jsonData);
					Iterator<String> it = obj.keys();
					while (it.hasNext()) {
						String key = it.next();
						String value = obj.getString(key);
						segments.put(key, value);
					}
					Log.d("wwww count", "log " + eventName + "json " + jsonData);
					Countly.sharedInstance().recordEvent(eventName, segments, 1);
					
					// Level start/end events are also reported to QData on this channel
					if(Config.CHANNEL.equals("000023"))
					 {
						if(eventName.equals("开始游戏关卡"))
						{
							QData.qLogStartLevel(obj.getString("CurLevel"));
						}
						else if(eventName.equals("结束游戏关卡"))
						{
							// A result of 0 counts as a failed level and any other value as
							// finished; a missing CurLevel or result throws after the Countly
							// event was already recorded.
							if(obj.getInt("result")==0)
							{
								QData.qLogFailLevel(obj.getString("CurLevel"));
							}
							else
							{
								
								QData.qLogFinishLevel(obj.getString("CurLevel"));
							}
						}
						
					 }
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
}
