package com.lanvelor.push.manager;

public class PushManager {
	public String VERSION = "3.0.1.2";
}
