package com.welvaren.net;

public class DebugUtil {
	public static boolean debugToast = false;

	public static void dev(String tag, String msg) { }
	public static void debug(String tag, String msg) { }
}
