package com.bralavio.ssjsdklib;

import android.util.Log;

public class SDKDebug {
	public static void Log(String msg) {
		// Info level under the tag SsjSDK, apart from the FN SDK's evdevan tag.
		Log.i("SsjSDK", msg);
	}
}
