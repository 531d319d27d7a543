// Stand-in for the push agent's TRS answer (the push server that the TRS names): host and port.
package com.huawei.android.pushagent.a;

import android.content.Context;

public class f {
	private String host;

	private int port;

	/** An empty answer. */
	public f(Context context) { }

	public f(Context context, String host, int port) {
		this.host = host;
		this.port = port;
	}

	/** Valid when it names a host and a port. */
	public boolean X() {
		return host != null && host.length() > 0 && port > 0 && port < 65536;
	}
}
