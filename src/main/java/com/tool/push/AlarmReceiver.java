/*
 * Handles the alarm broadcasts that LocalPush schedules and shows them as a status-bar
 * notification. The intent's action is the key under which the message text was saved, and tapping
 * the notification opens the package's Game activity.
 */
package com.tool.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.tool.DataKeeper;
import com.common.lib.R;

public class AlarmReceiver extends BroadcastReceiver {

	public static final String TAG = "pet";
	
	@Override 
	public void onReceive(Context context, Intent intent) { 
		Log.d(TAG,"AlarmReceiver onReceive");
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE); 
		int icon = R.drawable.icon; 
		String contentTitle = context.getResources().getString(R.string.app_name); 
		String action = intent.getAction();
		// The action is "push"+index, the same key LocalPush.addPush saved the message under, so
		// this reads back the text stored when the alarm was set.
		String contentText = DataKeeper.readKeyValue(context, action);
		Log.d(TAG,"push content : "+contentText);
		Intent notificationIntent = new Intent(); 
		// The activity is found by name, package plus ".Game", not by a class reference.
		String gameName = context.getPackageName() + ".Game";
		Bundle dataBundle = new Bundle(); 
		// This extra marks the launch as coming from a notification, so the opened activity can
		// check for it.
		dataBundle.putString("Notification", "FromNotification"); 
		notificationIntent.putExtras(dataBundle); 
		notificationIntent.setClassName(context, gameName); 
		notificationIntent.setAction(Intent.ACTION_MAIN); 
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER); 
		int flag = 0;
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, 
		notificationIntent, flag);
		Notification notification = new Notification(icon, contentText, 
		System.currentTimeMillis()); 
		notification.defaults |= Notification.DEFAULT_SOUND; 
		notification.defaults |= Notification.DEFAULT_VIBRATE; 
		notification.flags |= Notification.FLAG_AUTO_CANCEL; 
		notification.setLatestEventInfo(context, contentTitle, contentText, 
		contentIntent);
		// Every alarm posts under this one fixed id, so a newer reminder replaces one still
		// showing instead of stacking beside it.
		int NOTI_ID = 19232323;
		mNotificationManager.notify(NOTI_ID, notification); 
	} 
}
