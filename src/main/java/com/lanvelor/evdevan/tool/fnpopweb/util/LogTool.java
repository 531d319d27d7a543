package com.lanvelor.evdevan.tool.fnpopweb.util;

public class LogTool {
	public static void i(String msg) {
	}

	public static void e(String msg) {
	}
}
