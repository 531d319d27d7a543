package com.welvaren.net;

public class SLog {
	public static void e(Throwable e) { }
}
