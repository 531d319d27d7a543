/*
 * Receives the ACTION_EVENT_ALARM broadcasts scheduled by EventManager, decides from the "type"
 * extra whether the alarm is still due, and if so posts a system notification unless this app's
 * package owns the top task. A no-login alarm also cancels pending alarms whose request codes are
 * 1, 2 and 3 before its notification is shown.
 */
package com.bralavio.ssjsdklib;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.List;

public class EventReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SDKDebug.Log("EventReceiver.onReceive()" + intent.getAction());
		int eventtype = intent.getIntExtra("type", 0);
		// Only daily and weekly alarms are filtered here; condition and no-login alarms always
		// reach notification.
		if (eventtype!=EventManager.NoLoginEvent) {//若不是登陆事件，正常走通知。当是登陆事件时,把每日时间的通知取消
			long time = System.currentTimeMillis();
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(time);
			// 每日 如果到点时间前后10分钟则提示
			if (eventtype == EventManager.EveryDayEvent) {
				// Compares minutes since midnight: for hour 20 and min 30, time1 is 1230, and a
				// delivery at 20:45 gives 1245, a gap of 15, so nothing is shown.
				int time1 = intent.getIntExtra("hour", 0) * 60
						+ intent.getIntExtra("min", 0);
				int time2 = mCalendar.get(Calendar.HOUR_OF_DAY) * 60
						+ mCalendar.get(Calendar.MINUTE);
				if (Math.abs(time1 - time2) > 10) {
					SDKDebug.Log("误差超过10分钟不弹提示"+" time1="+time1+" time2="+time2);
					return;
				}
			}
			if (eventtype == EventManager.ConditionEvent) {
				// 条件事件现在不作处理
			} else if (eventtype == EventManager.WeekEvent) {
				// Checks day + 1 against Calendar's DAY_OF_WEEK, the same mapping EventManager
				// used, so a delivery on another weekday is dropped.
				if (intent.getIntExtra("day", 0) + 1 != mCalendar
						.get(Calendar.DAY_OF_WEEK)) {
					return;
				}
			}
		}else{
			CancelDayNotice(context);
		}
		// The event id doubles as the notification id, so a newer notice for the same id replaces
		// one still shown.
		notification(intent.getIntExtra("id", 0), context,
				intent.getStringExtra("title"),
				intent.getStringExtra("content"));
	}

	// 测试用
	public void OnTestNotice(Context ct) {
	}

	protected boolean isTopActivity(Context ct) {
		boolean bol = false;
		String packageName = ct.getPackageName();
		ActivityManager activityManager = (ActivityManager) ct
				.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) returns at most the front task, whose top activity's package is
		// compared with this app's.
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager
				.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			bol = packageName.equals(tasksInfo.get(0).topActivity
					.getPackageName());
		}
		return bol;
	}

	private void notification(int id, Context ct, String title, String content) {
		boolean bol = isTopActivity(ct);
		// Nothing is posted while the app is in front.
		if (bol == false) {
			NotificationManager manager = (NotificationManager) ct
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(
					SsjSDK.getInstance().iconId, content,
					System.currentTimeMillis());
			notification.defaults = Notification.DEFAULT_ALL;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// Tapping opens the activity class held by SsjSDK, starting a new task or bringing the
			// existing one back.
			Intent intent = new Intent(ct, SsjSDK.getInstance().ActiveClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			PendingIntent pi = PendingIntent.getActivity(
					ct.getApplicationContext(), 0, intent, 0);
			notification.setLatestEventInfo(ct.getApplicationContext(), title,
					content, pi);
			manager.notify(id, notification);
		}
	}
	
	private void CancelDayNotice(Context ct){
		AlarmManager am = (AlarmManager) ct.getSystemService(Context.ALARM_SERVICE);
		// Alarms match only by action and request code, so this cancels whichever events were
		// given ids 1, 2 or 3, whatever their type.
		Intent intent = new Intent(EventManager.ACTION_EVENT_ALARM);
		PendingIntent pi = PendingIntent.getBroadcast(ct, 1, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pi);
		pi = PendingIntent.getBroadcast(ct, 2, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pi);
		pi = PendingIntent.getBroadcast(ct, 3, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pi);
		SDKDebug.Log("CancelDayNotice() 取消每日提示");
	}
}
