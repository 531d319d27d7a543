package com.lanvelor.evdevan.core.entity;

/**
 * Plain purchase data; every field, price included, is a string.
 */
public class SsjjFNProduct {
	public String uid;
	public String serverId;
	public String price;
	public String callbackInfo;
}
