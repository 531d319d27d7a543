package com.belreza.union;

import static java.util.Calendar.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bralavio.ssjsdklib.EventManager;
import com.bralavio.ssjsdklib.SsjSDK;
import com.cnzs.union.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
	static final long DAY = 24 * 60 * 60 * 1000L;
	Calendar now = Calendar.getInstance();
	/**
	 * These are read once, when the test object is built. In list, entries split on "#" and fields
	 * on "@": id, type, title, content, an unnamed field, day, hour, minute, state.
	 */
	int h = now.get(HOUR_OF_DAY), m = now.get(MINUTE), dow = now.get(DAY_OF_WEEK);
	// daily, weekly (today), condition, no-login in 2 days, inactive daily
	String list = "1@1@Daily@Eat@0@0@" + h + "@" + m + "@1#2@2@Week@Raid@0@" + (dow - 1) + "@" + h + "@" + m
			+ "@1#3@3@Cond@Back@0@0@0@0@1#4@4@Miss@Come@0@2@0@0@1#5@1@Off@No@0@0@" + h + "@" + m + "@0";
	Activity act;
	ShadowAlarmManager alarms;
	ShadowNotificationManager notices;

	@Before
	public void setUp() {
		// A fresh EventManager per test, else the singleton keeps an earlier test's notices.
		EventManager.uniqueInstance = null;
		act = Robolectric.buildActivity(SSJPlatformFnActivity.class).setup().get();
		alarms = shadowOf((AlarmManager) act.getSystemService(Context.ALARM_SERVICE));
		notices = shadowOf((NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	ScheduledAlarm alarm(int id) {
		for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
			if (shadowOf(a.operation).getSavedIntent().getIntExtra("id", -1) == id) return a;
		}
		return null;
	}

	Calendar at(long ms) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		return c;
	}

	@Test
	public void platFormNoticSetsAlarms() {
		SsjSDK.getInstance().callBack.CallBack("PlatFormNotic", list);
		long t = System.currentTimeMillis();
		ScheduledAlarm day = alarm(1), week = alarm(2), away = alarm(4);
		assertEquals(DAY, day.getIntervalMs());
		// The lower bound admits today's h:m, which may already be up to 59 s past.
		assertTrue(day.getTriggerAtMs() > t - 60000 && day.getTriggerAtMs() <= t + DAY);
		assertEquals(h * 60 + m, at(day.getTriggerAtMs()).get(HOUR_OF_DAY) * 60 + at(day.getTriggerAtMs()).get(MINUTE));
		assertEquals(7 * DAY, week.getIntervalMs());
		assertEquals(dow, at(week.getTriggerAtMs()).get(DAY_OF_WEEK));
		// Interval 0: the two-day no-login notice fires once.
		assertEquals(0, away.getIntervalMs());
		assertEquals(t + 2 * DAY, away.getTriggerAtMs(), 5000);
		// Condition notices wait for SetConditionNotice. Entries with state 0 are never scheduled.
		assertNull(alarm(3));
		assertNull(alarm(5));

		EventManager.getInstance().SetConditionNotice(30, 3);
		// 30 s after now, with 5 s of tolerance.
		assertEquals(t + 30000, alarm(3).getTriggerAtMs(), 5000);
		EventManager.getInstance().SetAllNoticeState(false);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void stateZeroCancels() {
		EventManager.getInstance().InitEvent(act, list, 1);
		// Entries 1, 2 and 4 are scheduled; the condition entry and the state-0 entry are not.
		assertEquals(3, alarms.getScheduledAlarms().size());
		EventManager.uniqueInstance = null;
		EventManager.getInstance().InitEvent(act, list, 0);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void malformedListOnlyLogs() {
		SSJPlatformFnActivity.PlatFormNotic("no notices");
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertTrue(logged("PraseStrToEvt参数错误"));
	}

	@Test
	public void testNoticeSetsAlarm() {
		EventManager.getInstance().OnTestNotice(act, 5);
		ScheduledAlarm a = alarm(1);
		assertEquals(System.currentTimeMillis() + 5000, a.getTriggerAtMs(), 3000);
		assertEquals(3, shadowOf(a.operation).getSavedIntent().getIntExtra("type", 0));
	}

	@Test
	public void firedAlarmPostsNotice() {
		SSJPlatformFnActivity.PlatFormNotic(list);
		alarms.fireAlarm(alarm(1));
		// Runs what the fired alarm queued on the main looper before the notification is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Daily", notices.getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	Intent notice(int id, int type, int day, int hour, int min) {
		return new Intent(EventManager.ACTION_EVENT_ALARM).putExtra("id", id).putExtra("type", type)
				.putExtra("title", "T" + id).putExtra("content", "C" + id).putExtra("day", day)
				.putExtra("hour", hour).putExtra("min", min);
	}

	@Test
	public void receiversPostByTheRules() {
		ActivityManager am = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);
		// One hour from now, wrapping past midnight: 23:30 gives 1410 + 60 = 1470 % 1440 = 30,
		// i.e. 00:30.
		int late = (h * 60 + m + 60) % (24 * 60);
		// The library's receiver and the app's receiver must follow the same rules.
		for (BroadcastReceiver r : Arrays.asList(new com.bralavio.ssjsdklib.EventReceiver(), new EventReceiver())) {
			((NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
			r.onReceive(act, notice(1, 1, 0, late / 60, late % 60));
			// The day field counts from 0, one below DAY_OF_WEEK, so dow % 7 is tomorrow:
			// Saturday's 7 wraps to 0, which is Sunday.
			r.onReceive(act, notice(2, 2, dow % 7, h, m));
			assertEquals(0, notices.size());

			r.onReceive(act, notice(1, 1, 0, h, m));
			Notification n = notices.getNotification(1);
			assertEquals("T1", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			assertEquals("C1", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			assertEquals(R.drawable.app_icon, n.icon);
			assertEquals(new ComponentName(act, SSJPlatformFnActivity.class),
					shadowOf(n.contentIntent).getSavedIntent().getComponent());
			r.onReceive(act, notice(2, 2, dow - 1, h, m));
			assertNotNull(notices.getNotification(2));

			ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
			top.topActivity = new ComponentName(act, SSJPlatformFnActivity.class);
			shadowOf(am).setTasks(Arrays.asList(top));
			// Condition notices are not posted while the game's activity is the top task.
			r.onReceive(act, notice(3, 3, 0, 0, 0));
			assertNull(notices.getNotification(3));
			shadowOf(am).setTasks(new ArrayList<ActivityManager.RunningTaskInfo>());

			EventManager.uniqueInstance = null;
			EventManager.getInstance().InitEvent(act, list, 1);
			// A no-login notice cancels the daily and weekly alarms but keeps its own.
			r.onReceive(act, notice(4, 4, 2, 0, 0));
			assertNull(alarm(1));
			assertNull(alarm(2));
			assertNotNull(alarm(4));
			assertNotNull(notices.getNotification(4));
		}
	}

	boolean logged(String msg) {
		for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
			if (l.msg.contains(msg)) return true;
		}
		return false;
	}

	@Test
	public void handlerRoutesToUnity() {
		PlatformHandler p = (PlatformHandler) SsjSDK.getInstance().callBack;
		p.CallBack("IflytekTalkCallBack", "hi");
		p.CallBack("IflytekEndTalk", "x");
		p.CallBack("Android_ShowLog", "log");
		p.CallBack("Other", "y");
		assertTrue(logged("MainController.IflytekTalkCallBack(hi)"));
		assertTrue(logged("MainController.IflytekEndTalk()"));
		assertTrue(logged("MainController.Android_ShowLog(log)"));
		assertTrue(logged("CallBack:Other"));
		// Unknown names are only logged; their argument is not passed on.
		assertFalse(logged("(y)"));
	}
}
