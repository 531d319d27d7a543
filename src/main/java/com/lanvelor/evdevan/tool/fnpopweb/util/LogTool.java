package com.lanvelor.evdevan.tool.fnpopweb.util;

import android.util.Log;

/**
 * Log of the fnpopweb tool.
 */
public class LogTool {
	private static final String TAG = "fnpopweb";

	public static void i(String msg) {
		// Concatenating with "" logs a null message as "null".
		Log.i(TAG, "" + msg);
	}

	public static void e(String msg) {
		Log.e(TAG, "" + msg);
	}
}
