// Stand-in for the push agent's TRS client, the owner of the query thread b: only what b uses,
// and b() that starts b as the agent would. A valid answer is kept for the connection.
package com.huawei.android.pushagent.b.b;

import android.content.Context;

import com.huawei.android.pushagent.a.f;

public class a {
	Context c_3;

	private String trs;

	private String query;

	f result;

	public a(Context context, String trs, String query) {
		c_3 = context;
		this.trs = trs;
		this.query = query;
	}

	/** Asks the TRS on its own thread. */
	public Thread b() {
		b thread = new b(this, "PushTrsQuery");
		thread.start();
		return thread;
	}

	/** The TRS asked. */
	String c() { return trs; }

	/** The query sent to it. */
	String d() { return query; }

	static void access$2800(a owner, f result) {
		owner.result = result;
	}
}
