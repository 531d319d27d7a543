package com.melvirex.net;

public class ErrorReporter {
	public static void report(Throwable e) {
	}
}
