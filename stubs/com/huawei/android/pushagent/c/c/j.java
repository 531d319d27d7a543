// Stand-in for the push agent's TRS server query (no TRS can be had): the query names the push
// server as "host:port" and the answer is made from it; an empty query gets no answer (null), a
// query without a numeric port throws.
package com.huawei.android.pushagent.c.c;

import android.content.Context;

import com.huawei.android.pushagent.a.f;

public class j {
	public static f a(Context context, String query) {
		if (query == null || query.length() == 0) {
			return null;
		}
		int i = query.lastIndexOf(':');
		return new f(context, query.substring(0, i), Integer.parseInt(query.substring(i + 1)));
	}
}
