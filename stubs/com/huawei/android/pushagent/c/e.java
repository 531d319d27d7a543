// Stand-in for the push agent's log: b() writes an error line to the Android log.
package com.huawei.android.pushagent.c;

import android.util.Log;

public class e {
	public static void b(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void b(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
