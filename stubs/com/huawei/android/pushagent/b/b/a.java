package com.huawei.android.pushagent.b.b;

import android.content.Context;

import com.huawei.android.pushagent.a.f;

public class a {
	Context c_3;

	String c() { return ""; }

	String d() { return ""; }

	static void access$2800(a owner, f result) { }
}
