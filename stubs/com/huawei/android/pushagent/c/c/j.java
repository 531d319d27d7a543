package com.huawei.android.pushagent.c.c;

import android.content.Context;

import com.huawei.android.pushagent.a.f;

public class j {
	public static f a(Context context, String query) { return null; }
}
