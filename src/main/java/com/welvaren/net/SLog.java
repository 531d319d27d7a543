package com.welvaren.net;

import android.util.Log;

public class SLog {
	private static final String TAG = "sdk";

	public static void e(Throwable e) {
		// A null message is logged as "null"; the stack trace is still logged.
		Log.e(TAG, "" + e.getMessage(), e);
	}
}
