package com.lanvelor.evdevan.tool.fnpopweb;

import android.app.Activity;

public class FNWebActivity extends Activity {
	public static void startActivity(Activity activity, String url, int orientation) {
	}
}
