// Stand-in for the push agent's TRS answer (the push server that the TRS names): host and port.
package com.huawei.android.pushagent.a;

import android.content.Context;

public class f {
	private String a_1;

	private int b_2;

	/** An empty answer. */
	public f(Context context) { }

	public f(Context context, String host, int port) {
		a_1 = host;
		b_2 = port;
	}

	/** Valid when it names a host and a port. */
	public boolean X() {
		return a_1 != null && a_1.length() > 0 && b_2 > 0 && b_2 < 65536;
	}
}
