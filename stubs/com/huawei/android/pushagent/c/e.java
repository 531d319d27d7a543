package com.huawei.android.pushagent.c;

public class e {
	public static void b(String tag, String msg) { }

	public static void b(String tag, String msg, Throwable t) { }
}
