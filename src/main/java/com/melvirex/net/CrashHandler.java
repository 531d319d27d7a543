package com.melvirex.net;

import android.content.Context;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public static CrashHandler getInstance(Context context) { return new CrashHandler(); }

	@Override
	public void uncaughtException(Thread t, Throwable e) {
	}
}
