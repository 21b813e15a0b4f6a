/*
 * Tests that Native.pushNotification schedules one AlarmManager alarm per JSON message, due "time"
 * seconds from now, and stores each message under "push" plus its array index. A fired alarm posts
 * a notification whose content intent opens the Game activity, and Native.cancelNotification
 * removes the alarms. The four channels listed in the second test schedule nothing. setUp starts
 * the game and keeps the shadow AlarmManager so the scheduled alarms can be inspected.
 */
package com.lorbevik.aqgy4.yyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.tool.DataKeeper;
import com.common.lib.Config;
import com.tool.natives.Native;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private Game game;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		game = GameRun.start();
		alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void eachMessageGetsAnAlarmWhoseNotificationOpensTheGame() {
		// The send time is not known exactly, so the expected trigger is checked against a window
		// between before and after.
		long before = System.currentTimeMillis();
		Native.pushNotification("[{\"time\":60,\"message\":\"m0\"},{\"time\":3600,\"message\":\"m1\"}]");
		long after = System.currentTimeMillis();
		List<ScheduledAlarm> set = alarms.getScheduledAlarms();
		assertEquals(2, set.size());
		// The list order is not relied on; the later of the two triggers belongs to the
		// 3600-second message.
		ScheduledAlarm last = set.get(0).triggerAtTime > set.get(1).triggerAtTime ? set.get(0) : set.get(1);
		// 3600 s × 1000 = 3 600 000 ms past the time of the call.
		assertTrue(last.triggerAtTime >= before + 3600000 && last.triggerAtTime <= after + 3600000);
		// The message at array index 1 is stored under "push1".
		assertEquals("m1", DataKeeper.readKeyValue(game, "push1"));

		// Firing delivers the alarm's PendingIntent. Idling the main looper then runs the receiver
		// work that posts the notification.
		alarms.fireAlarm(last);
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> shown = shadowOf((NotificationManager) game.getSystemService(
				Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("m1", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertTrue(shadowOf(shown.get(0).contentIntent).isActivityIntent());
		// The activity's class name is the package name followed by ".Game".
		assertEquals(game.getPackageName() + ".Game", open.getComponent().getClassName());

		Native.cancelNotification();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void operatorChannelsPushNothing() {
		for (String channel : new String[] { "000266", "000032", "000056", "000013" }) {
			// Config.CHANNEL is a static field, so each pushNotification call runs under the
			// channel assigned just before it.
			Config.CHANNEL = channel;
			Native.pushNotification("[{\"time\":60,\"message\":\"m0\"}]");
		}
		// None of the four channels left an alarm.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
