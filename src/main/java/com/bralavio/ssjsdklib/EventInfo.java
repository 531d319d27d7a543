package com.bralavio.ssjsdklib;

public class EventInfo {
	/**
	 * Plain fields; isActive has no getter and is read directly.
	 */
	public int id, type, month, day, hour, min, isActive;
	public String title, content;

	public int getId() { return id; }
	public int getType() { return type; }
	public String getTitle() { return title; }
	public String getContent() { return content; }
	public int getMonth() { return month; }
	public int getDay() { return day; }
	public int getHour() { return hour; }
	public int getMin() { return min; }
}
