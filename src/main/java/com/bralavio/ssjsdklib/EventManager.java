/*
 * Turns a delimited event string into daily, weekly, one-shot "no login" and condition-triggered
 * alarms, each scheduled with AlarmManager as a broadcast of ACTION_EVENT_ALARM carrying the
 * event's fields as extras. InitEvent must run first: it stores the Context and AlarmManager that
 * every scheduling method uses, parses the string into eventlist, and arms or cancels each event
 * by type. Each PendingIntent uses the event id as its request code, so scheduling or cancelling
 * again for the same id replaces the earlier alarm. SetConditionNotice and SetAllNoticeState later
 * act on that same parsed list.
 */
package com.bralavio.ssjsdklib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EventManager {
	/**
	 * Filled lazily by getInstance on its first call.
	 */
	public static EventManager uniqueInstance;
	public final static String ACTION_EVENT_ALARM = "game.ACTION_EVENT_ALARM_CNZS";
	/**
	 * Type codes that match the switch cases here and the "type" extra read back by EventReceiver.
	 */
	public static int EveryDayEvent = 1;
	public static int WeekEvent = 2;
	public static int ConditionEvent = 3;
	public static int NoLoginEvent = 4;
	/**
	 * One day in milliseconds, 86,400,000; it and seven times it (604,800,000) fit an int, but
	 * larger multiples need a long.
	 */
	private final int DayTime = 24 * 60 * 60 * 1000;
	private ArrayList<EventInfo> eventlist = new ArrayList<EventInfo>();
	/**
	 * Holds the condition-type events split out by InitEvent.
	 */
	private ArrayList<EventInfo> onceEventlist = new ArrayList<EventInfo>();
	private AlarmManager am;
	private Context ct;
	/**
	 * Set on the first InitEvent call, so later calls change nothing, even with a different
	 * string.
	 */
	private boolean Inited = false;

	private EventManager() {
	}

	public static EventManager getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new EventManager();
		}
		return uniqueInstance;
	}
	//初始化事件
	public void InitEvent(Context ct, String evtStr, int state) {
		if (Inited == false) {
			Inited = true;
			//测试用
			SDKDebug.Log("EventManager/InitEvent()");
			// These two fields must be set before any scheduling method runs; SetConditionNotice
			// and SetAllNoticeState rely on them.
			am = (AlarmManager) ct.getSystemService(Context.ALARM_SERVICE);
			this.ct = ct;
			PraseStrToEvt(evtStr);
			// Any nonzero state enables alarms; zero cancels the daily, weekly and no-login ones.
			boolean isOpen = (state == 0) ? false : true;
			int leng = eventlist.size();
			for (int i = 0; i < leng; i++) {
				EventInfo evtInfo = eventlist.get(i);
				switch (evtInfo.getType()) {
				case 1:// 每日
					SetDayNotice(evtInfo, isOpen);
					break;
				case 2:// 每周
					SetWeekNotice(evtInfo, isOpen);
					break;
				case 3:// 条件
					// Condition events get no alarm here; they are armed later through
					// SetConditionNotice with a delay.
					onceEventlist.add(evtInfo);
					break;
				case 4:// 断线多少个自然日
					// Because the no-login alarm is cancelled and set again relative to now, each
					// start pushes it forward by the full number of days.
					SetOnLoginNotice(evtInfo, isOpen);
					break;
				}
			}
			SDKDebug.Log("EventManager/InitEvent() End"+isOpen);
		}
	}

	// 把字符串转为evt
	private void PraseStrToEvt(String evtStr) {
		// Returns with an empty list when the string has no "@", leaving InitEvent nothing to
		// schedule.
		if (evtStr == null || evtStr == "" || evtStr.indexOf("@") == -1) {
			SDKDebug.Log("PraseStrToEvt参数错误");
			return;
		}
		// Events are split by "#", fields by "@", in the order id, type, title, content, month,
		// day, hour, min, isActive; for example "5@1@Hi@Come back@0@0@20@30@1" is a daily event
		// with id 5 at 20:30. A record with fewer than nine fields or a non-numeric number throws
		// out of InitEvent.
		String[] params = evtStr.split("#");
		int evtLeng = params.length;
		for (int i = 0; i < evtLeng; i++) {//每条事件划分
			String[] evtParms = params[i].split("@");
			EventInfo evtInfo = new EventInfo();
			evtInfo.id = Integer.parseInt(evtParms[0]);
			evtInfo.type = Integer.parseInt(evtParms[1]);
			evtInfo.title = evtParms[2];
			evtInfo.content = evtParms[3];
			evtInfo.month = Integer.parseInt(evtParms[4]);
			evtInfo.day = Integer.parseInt(evtParms[5]);
			evtInfo.hour = Integer.parseInt(evtParms[6]);
			evtInfo.min = Integer.parseInt(evtParms[7]);
			evtInfo.isActive = Integer.parseInt(evtParms[8]);
			// Duplicate ids are all kept, but they share one alarm slot, so the one scheduled last
			// wins.
			eventlist.add(evtInfo);
		}
		// 测试用
		SDKDebug.Log("eventlist初始化完成：共" + evtLeng + "条");
	}

	// 设置每日通知提示
	private void SetDayNotice(EventInfo evtInfo, boolean isOpen) {
		Intent intent = new Intent(ACTION_EVENT_ALARM);
		intent.putExtra("id", evtInfo.getId());
		intent.putExtra("type", evtInfo.getType());
		intent.putExtra("title", evtInfo.getTitle());
		intent.putExtra("content", evtInfo.getContent());
		intent.putExtra("day", evtInfo.getDay());
		intent.putExtra("month", evtInfo.getMonth());
		intent.putExtra("hour", evtInfo.getHour());
		intent.putExtra("min", evtInfo.getMin());
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The request code is the event id and FLAG_UPDATE_CURRENT refreshes the extras, so an
		// existing alarm for that id is replaced rather than doubled.
		PendingIntent pi = PendingIntent.getBroadcast(ct, evtInfo.getId(),
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		calendar.set(Calendar.HOUR_OF_DAY, evtInfo.getHour());
		calendar.set(Calendar.MINUTE, evtInfo.getMin());
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long alramtime = calendar.getTimeInMillis();
		// Example: at 21:00 with hour 20 and min 30, today's 20:30 has passed, so the first alarm
		// moves to 20:30 tomorrow.
		if (alramtime < System.currentTimeMillis()) {
			alramtime = alramtime + DayTime;
		}
		// Cancels when the event is inactive or alarms are switched off; otherwise the alarm
		// repeats every DayTime from the first time.
		if (evtInfo.isActive == 0 || isOpen == false) {
			am.cancel(pi);
		} else {
			am.setRepeating(AlarmManager.RTC_WAKEUP, alramtime, DayTime, pi);
		}
	}

	// 设置每周通知提示
	private void SetWeekNotice(EventInfo evtInfo, boolean isOpen) {
		Intent intent = new Intent(ACTION_EVENT_ALARM);
		intent.putExtra("id", evtInfo.getId());
		intent.putExtra("type", evtInfo.getType());
		intent.putExtra("title", evtInfo.getTitle());
		intent.putExtra("content", evtInfo.getContent());
		intent.putExtra("day", evtInfo.getDay());
		intent.putExtra("month", evtInfo.getMonth());
		intent.putExtra("hour", evtInfo.getHour());
		intent.putExtra("min", evtInfo.getMin());
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		PendingIntent pi = PendingIntent.getBroadcast(ct, evtInfo.getId(),
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Calendar counts Sunday as 1, so a day of 0 selects Sunday, 1 Monday and so on, within
		// the current week.
		calendar.set(Calendar.DAY_OF_WEEK, evtInfo.getDay() + 1);
		calendar.set(Calendar.HOUR_OF_DAY, evtInfo.getHour());
		calendar.set(Calendar.MINUTE, evtInfo.getMin());
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long alramtime = calendar.getTimeInMillis();
		// If that weekday and time have already passed this week, the first alarm moves seven days
		// ahead.
		if (alramtime < System.currentTimeMillis()) {
			alramtime = alramtime + DayTime * 7;
		}
		SDKDebug.Log(isOpen+",alramtime: "+evtInfo.getId()+"," +alramtime+","+System.currentTimeMillis() );
		if (evtInfo.isActive == 0 || isOpen == false) {
			am.cancel(pi);
		} else {
			am.setRepeating(AlarmManager.RTC_WAKEUP, alramtime, DayTime * 7, pi);
		}
	}

	// 设置断线提示
	private void SetOnLoginNotice(EventInfo evtInfo, boolean isOpen) {
		Intent intent = new Intent(ACTION_EVENT_ALARM);
		intent.putExtra("id", evtInfo.getId());
		intent.putExtra("type", evtInfo.getType());
		intent.putExtra("title", evtInfo.getTitle());
		intent.putExtra("content", evtInfo.getContent());
		intent.putExtra("day", evtInfo.getDay());
		intent.putExtra("month", evtInfo.getMonth());
		intent.putExtra("hour", evtInfo.getHour());
		intent.putExtra("min", evtInfo.getMin());
		PendingIntent pi = PendingIntent.getBroadcast(ct, evtInfo.getId(),
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Cancelling first clears the alarm even when the event is now inactive or alarms are off.
		am.cancel(pi);
		if (evtInfo.isActive != 0 && isOpen) {
			// Here day is the number of days to wait; the cast keeps the product in long, since 25
			// times 86,400,000 would exceed the int range.
			am.set(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + evtInfo.getDay() * (long) DayTime, pi);
			
		}
	}

	// 设置条件通知
	public void SetConditionNotice(int second, int conditionID) {
		// Takes the first event with this id from the whole parsed list; an unknown id leaves
		// condiEvtInfo null and nothing is scheduled or cancelled.
		int leng = eventlist.size();
		EventInfo condiEvtInfo = null;
		for (int i = 0; i < leng; i++) {
			EventInfo evtInfo = eventlist.get(i);
			if (evtInfo.getId() == conditionID) {
				condiEvtInfo = evtInfo;
				break;
			}
		}
		// 若在后台数据找到则设置通知
		SetConditionNoticeByInfo(condiEvtInfo, second);
	}

	// 根据条件事件结构设置条件通知
	private void SetConditionNoticeByInfo(EventInfo condiEvtInfo, int second) {
		if (condiEvtInfo != null) {
			Intent intent = new Intent(ACTION_EVENT_ALARM);
			intent.putExtra("id", condiEvtInfo.getId());
			intent.putExtra("type", condiEvtInfo.getType());
			intent.putExtra("title", condiEvtInfo.getTitle());
			intent.putExtra("content", condiEvtInfo.getContent());
			intent.putExtra("day", condiEvtInfo.getDay());
			intent.putExtra("month", condiEvtInfo.getMonth());
			intent.putExtra("hour", condiEvtInfo.getHour());
			intent.putExtra("min", condiEvtInfo.getMin());
			PendingIntent pi = PendingIntent.getBroadcast(ct,
					condiEvtInfo.getId(), intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			// The delay is multiplied in long so large values do not overflow; for second 3600 the
			// alarm fires one hour from now.
			long alramtime = System.currentTimeMillis() + second * 1000L;
			SDKDebug.Log("alramtime="+condiEvtInfo.getId()+","+ alramtime+","+System.currentTimeMillis() );
			// A zero or negative delay, or an inactive event, cancels any pending alarm for this
			// id instead.
			if (condiEvtInfo.isActive != 0 && second>0) {
				am.set(AlarmManager.RTC_WAKEUP, alramtime, pi);
			} else {
				am.cancel(pi);
			}
		}
	}

	/**
	 * Re-applies the type switch to every parsed event; condition events are only cancelled when
	 * closing, and reopening does not re-arm them until SetConditionNotice runs again.
	 */
	public void SetAllNoticeState(boolean isOpen) {
		int leng = eventlist.size();
		for (int i = 0; i < leng; i++) {
			EventInfo evtInfo = eventlist.get(i);
			switch (evtInfo.getType()) {
			case 1:// 每日
				SetDayNotice(evtInfo, isOpen);
				break;
			case 2:// 每周
				SetWeekNotice(evtInfo, isOpen);
				break;
			case 3:// 条件
				if (isOpen == false) {
					SetConditionNoticeByInfo(evtInfo, 0);
				}
				break;
			case 4:// 断线多少个自然日
				SetOnLoginNotice(evtInfo, isOpen);
				break;
			}
		}
	}

	// 测试用
	public void OnTestNotice(Context ct, int second) {
		SDKDebug.Log("OnTestNotice()="+second);
		// Replaces the shared AlarmManager field, so this works even before InitEvent.
		am = (AlarmManager) ct.getSystemService(Context.ALARM_SERVICE);
		if (am == null) {
			SDKDebug.Log("am == null");
		}
		SDKDebug.Log("OnTestNotice()  1");
		// Uses fixed values, id 1 and type 3, so it shares the alarm slot of any parsed event with
		// id 1.
		Intent intent = new Intent(ACTION_EVENT_ALARM);
		intent.putExtra("id", 1);
		intent.putExtra("type", 3);
		intent.putExtra("title", "title");
		intent.putExtra("content", "content");
		// 周几
		intent.putExtra("day", 1);
		intent.putExtra("month", 1);
		intent.putExtra("hour", 1);
		intent.putExtra("min", 0);
		SDKDebug.Log("OnTestNotice()  2");
		PendingIntent pi = PendingIntent.getBroadcast(ct, 1, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		long alramtime = System.currentTimeMillis() + second * 1000L;
		am.set(AlarmManager.RTC_WAKEUP, alramtime, pi);
		SDKDebug.Log("OnTestNotice()  3");
		// "hh" logs a 12-hour clock with no AM/PM marker.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String date = sdf.format(new Date(alramtime));
		SDKDebug.Log("alramtime="+alramtime+"  date="+date);
	}
}
