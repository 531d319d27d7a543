package com.elmetia.open;

import android.content.Context;

public class ElmeTia {
	public static void init(Context context) { }

	public static ClassLoader ktClassLoader() { return null; }
}
