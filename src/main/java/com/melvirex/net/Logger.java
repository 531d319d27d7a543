package com.melvirex.net;

public class Logger {
	static boolean enabled;

	public static void log(String tag, String msg) {
	}
}
