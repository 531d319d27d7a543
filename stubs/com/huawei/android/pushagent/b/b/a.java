// Stand-in for the push agent's TRS client, the owner of the query thread b: only what b uses,
// and b() that starts b as the agent would. A valid answer is kept for the connection.
package com.huawei.android.pushagent.b.b;

import android.content.Context;

import com.huawei.android.pushagent.a.f;

public class a {
	Context c_3;

	private String a_1;

	private String b_2;

	f e_5;

	public a(Context context, String trs, String query) {
		c_3 = context;
		a_1 = trs;
		b_2 = query;
	}

	/** Asks the TRS on its own thread. */
	public Thread b() {
		b thread = new b(this, "PushTrsQuery");
		thread.start();
		return thread;
	}

	/** The TRS asked. */
	String c() { return a_1; }

	/** The query sent to it. */
	String d() { return b_2; }

	static void access$2800(a owner, f result) {
		owner.e_5 = result;
	}
}
