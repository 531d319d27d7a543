package com.huawei.android.pushagent.a;

import android.content.Context;

public class f {
	public f(Context context) { }

	public boolean X() { return false; }
}
