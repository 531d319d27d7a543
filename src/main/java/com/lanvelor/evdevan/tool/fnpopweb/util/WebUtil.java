package com.lanvelor.evdevan.tool.fnpopweb.util;

import android.content.Context;
import android.os.Bundle;

public class WebUtil {
	public static String urlEncode(String s) {
		return s;
	}

	public static String encodeUrl(Bundle params) {
		return "";
	}

	public static void openUrlBySystemBrowser(Context context, String url) {
	}
}
