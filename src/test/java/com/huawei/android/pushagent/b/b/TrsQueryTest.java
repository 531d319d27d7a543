package com.huawei.android.pushagent.b.b;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TrsQueryTest {
	/**
	 * Queries host "trs.local" with the given answer. The join waits at most 5 s, and the query
	 * thread must have ended so that result is settled.
	 */
	private a query(String q) throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		a owner = new a(ctx, "trs.local", q);
		Thread t = owner.b();
		t.join(5000);
		assertFalse(t.isAlive());
		return owner;
	}

	private String log() {
		// Only the first entry under this tag is read, so tests clear the log before a second
		// check.
		return ShadowLog.getLogsForTag("PushLogSC2559").get(0).msg;
	}

	@Test
	public void validAnswerReachesOwner() throws Exception {
		assertTrue(query("127.0.0.1:5223").result.X());
	}

	@Test
	public void noAnswerOrFailureIsLogged() throws Exception {
		// An empty answer leaves result null and logs the host. A non-numeric port logs the
		// exception text with the exception attached.
		assertNull(query("").result);
		assertEquals("query trs error:trs.local", log());
		ShadowLog.clear();
		query("127.0.0.1:x");
		assertEquals("java.lang.NumberFormatException: For input string: \"x\"", log());
		assertTrue(ShadowLog.getLogsForTag("PushLogSC2559").get(0).throwable instanceof NumberFormatException);
	}
}
