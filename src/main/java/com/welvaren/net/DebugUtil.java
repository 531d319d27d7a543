package com.welvaren.net;

import android.util.Log;

public class DebugUtil {
	public static boolean debugToast = false;

	public static void dev(String tag, String msg) {
		// dev logs at verbose level, debug at debug level.
		Log.v(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
