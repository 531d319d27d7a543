/*
 * Handles scheduled broadcasts whose int extra "type" selects the behaviour, then posts a
 * notification built from the "id", "title" and "content" extras. A NoLoginEvent cancels the
 * alarms in CancelDayNotice and still goes on to the notification step. An EveryDayEvent or
 * WeekEvent returns early when the current time or weekday does not match the extras. No
 * notification is shown while this app's package owns the top task.
 */
package com.belreza.union;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.cnzs.union.R;
import com.bralavio.ssjsdklib.EventManager;
import com.bralavio.ssjsdklib.SDKDebug;

import java.util.Calendar;
import java.util.List;

public class EventReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		SDKDebug.Log("EventReceiver.onReceive(XXXXXXXX)"+intent.getAction());
		// Missing int extras in this method read as 0, and missing string extras read as null.
		int eventtype=intent.getIntExtra("type", 0);
		if( eventtype==EventManager.NoLoginEvent )
		{
			CancelDayNotice(context);
		}
		else
		{
			long time = System.currentTimeMillis();
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(time);
			if( eventtype == EventManager.EveryDayEvent )
			{
				// Both values are minutes since midnight. For example, hour 20 and min 30 give
				// 1230, and at 20:45 time2 is 1245, so the gap of 15 is over 10 and no notice is
				// shown.
				int time1 = intent.getIntExtra("hour", 0)*60 + intent.getIntExtra("min", 0);
				int time2 = mCalendar.get(Calendar.HOUR_OF_DAY)*60 + mCalendar.get(Calendar.MINUTE); 
				if( Math.abs(time1-time2)>10 ){
					SDKDebug.Log("误差超过10分钟不弹提示 time1="+time1+" time2="+time2);
					return;
				}
			}
			//通知
			if( eventtype==EventManager.ConditionEvent )
			{
				
			}
			else if( eventtype==EventManager.WeekEvent )
			{
				// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so "day" is read as
				// 0-based: day 2 matches 3 (Tuesday), and any other weekday returns without a
				// notice.
				if( intent.getIntExtra("day", 0)+1 != mCalendar.get(Calendar.DAY_OF_WEEK) )
					return;
			}
		}
		
		int id=intent.getIntExtra("id", 0);
		notification(id,context,intent.getStringExtra("title"),intent.getStringExtra("content"));
	}
	
			
	/**
	 * Compares the package of the top activity in the most recent running task with this app's own
	 * package. An empty task list gives false.
	 */
	protected boolean isTopActivity(Context ct)
	{
		String packageName = ct.getPackageName();
		ActivityManager activityManager = (ActivityManager)ct.getSystemService(Context.ACTIVITY_SERVICE);
		
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if(tasksInfo.size() > 0)
		{
			if(packageName.equals(tasksInfo.get(0).topActivity.getPackageName()))
			{
				return true;
			}					
		}
		return false;
	}
	
	public void OnTestNotice(Context ct)
	{
		
	}
	
	//通知
	private void notification(int id, Context ct ,String title,String content)
	{
		boolean bol=isTopActivity(ct);
		if( !bol)
		{
			NotificationManager notifiManager=(NotificationManager)ct.getSystemService(Context.NOTIFICATION_SERVICE);
			// Tapping the notification opens SSJPlatformFnActivity as the launcher entry. NEW_TASK
			// is required because the start comes from a receiver and not from an activity.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);  
			intent.setClass(ct, SSJPlatformFnActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);  
			
			PendingIntent pi = PendingIntent.getActivity(ct.getApplicationContext(), 0,
					intent, 0);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(ct.getApplicationContext()); 
			builder.setContentIntent(pi).setAutoCancel(true)
				   .setContentTitle(title)
				   .setContentText(content).setSmallIcon(R.drawable.app_icon)
				   .setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_ALL);

			Notification notice=builder.build();
			// Posting again with the same id replaces the earlier notification instead of adding a
			// second one.
			notifiManager.notify(id, notice);
		}
	}
	
	/**
	 * AlarmManager.cancel removes only alarms whose PendingIntent matches. The action string and
	 * request codes 1, 2 and 3 must therefore equal those the alarms were set with.
	 */
	private void CancelDayNotice(Context ct)
	{
		AlarmManager am = (AlarmManager)ct.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("game.ACTION_EVENT_ALARM_CNZS");
		PendingIntent pi = PendingIntent.getBroadcast(ct,1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pi);
		pi = PendingIntent.getBroadcast(ct,2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pi);
		pi = PendingIntent.getBroadcast(ct,3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pi);
		SDKDebug.Log("CancelDayNotice() 取消每日提示");
	}
}
