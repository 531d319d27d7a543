package com.belreza.union;

import android.app.Activity;
import android.os.Bundle;

public class SSJPlatformFnActivity extends Activity {
	public static void ShowLog(String msg) {
	}

	public static void PlatFormNotic(String params) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
