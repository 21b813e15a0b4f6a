/*
 * Schedules and cancels local reminders through AlarmManager. pushNotification parses a JSON
 * array, and each element i becomes alarm action "push<i>", with its message saved in DataKeeper
 * under the same key for AlarmReceiver to read later. cancelNotification rebuilds the intents for
 * actions push0 to push2 so they match those alarms and cancels them. Every call needs
 * GameParentActivity.instance to be set.
 */
package com.tool.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.android.tool.DataKeeper;
import com.common.lib.Config;
import com.common.lib.GameParentActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalPush {

	public static final String TAG = "LOCALPUSH";
	
	public static void cancelNotification()
	{
		Log.d(TAG,"cancelNotification");
		// Alarms match on action and target component, so rebuilding the intent here finds the
		// alarm addPush set for slot 0.
		Intent intentPush0 = new Intent(GameParentActivity.instance,AlarmReceiver.class);
		intentPush0.setAction("push0");
		PendingIntent senderPush0 = PendingIntent.getBroadcast(GameParentActivity.instance, 0, intentPush0, 0);  
        AlarmManager alarmPush0=(AlarmManager)GameParentActivity.instance.getSystemService(GameParentActivity.instance.ALARM_SERVICE);
        alarmPush0.cancel(senderPush0);  
		
		Intent intentPush1 = new Intent(GameParentActivity.instance,AlarmReceiver.class);
		intentPush1.setAction("push1");
		PendingIntent senderPush1 = PendingIntent.getBroadcast(GameParentActivity.instance, 0, intentPush1, 1);  
        AlarmManager alarmPush1=(AlarmManager)GameParentActivity.instance.getSystemService(GameParentActivity.instance.ALARM_SERVICE);
        alarmPush1.cancel(senderPush1);  
		
		Intent intentPush2 = new Intent(GameParentActivity.instance,AlarmReceiver.class);
		intentPush2.setAction("push2");
		PendingIntent senderPush2 = PendingIntent.getBroadcast(GameParentActivity.instance, 0, intentPush2, 2);  
        AlarmManager alarmPush2=(AlarmManager)GameParentActivity.instance.getSystemService(GameParentActivity.instance.ALARM_SERVICE);
        alarmPush2.cancel(senderPush2);
	}
	
	public static void pushNotification(String param)
	{	
		if(Config.isEnabledPush())
		{
			Log.d(TAG,"pushNotification "+param);
			// A null activity or param returns quietly. This check runs only after the enable flag
			// and the log line.
			if(GameParentActivity.instance == null || param == null) return;
			try
			{
				JSONArray jsonArr = new JSONArray(param);
				// Example: [{"time":60,"message":"a"},{"time":3600,"message":"b"}] sets push0 for
				// 60 s and push1 for 3600 s. A missing time gives 0 and fires at once. A missing
				// message gives "".
				for(int i = 0; i < jsonArr.length(); ++i)
				{
					JSONObject jsonObj = jsonArr.getJSONObject(i);
					LocalPush.addPush(i, jsonObj.optInt("time"), jsonObj.optString("message"));
				}
			}catch(JSONException e)
			{
				// A bad element stops the loop, but alarms for the elements before it stay
				// scheduled.
				e.printStackTrace();
			}
		}
	}
	
	public static void addPush(int index, int time, String message)
	{
		Intent intent = new Intent(GameParentActivity.instance, AlarmReceiver.class);
		String action = "push"+index;
		intent.setAction(action);
		// The text is saved before the alarm is set, so the receiver can find it under the action
		// key.
		DataKeeper.save(GameParentActivity.instance, action, message);
		PendingIntent sender = PendingIntent.getBroadcast(GameParentActivity.instance, 0, intent, index);
		AlarmManager alarm = (AlarmManager) GameParentActivity.instance.getSystemService(GameParentActivity.instance.ALARM_SERVICE);
		// Seconds become milliseconds as a long, because 1000L keeps large values from overflowing
		// int. Setting the same slot again replaces that slot's earlier alarm.
		alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+time*1000L, sender);
	}
}
