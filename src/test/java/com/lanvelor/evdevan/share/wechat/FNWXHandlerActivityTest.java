package com.lanvelor.evdevan.share.wechat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.brarorex.cnzs.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FNWXHandlerActivityTest {
	private Activity open(Bundle b) {
		Application app = RuntimeEnvironment.getApplication();
		// The bundle is sent the way the WeChat SDK sends it. The intent names
		// <package>.wxapi.WXEntryActivity, and the manifest must map it to WXEntryActivity through
		// targetActivity.
		b.putString("wx_token_key", "com.tencent.mm.openapi.token");
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.targetClassName = app.getPackageName() + ".wxapi.WXEntryActivity";
		args.bundle = b;
		assertTrue(MMessageActV2.send(app, args));
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), app.getPackageManager().resolveActivity(i, 0).activityInfo.targetActivity);
		return Robolectric.buildActivity(WXEntryActivity.class, i).setup().get();
	}

	private String lastLog() {
		// Only the first entry under the tag is read, so the log is cleared before a second check.
		return ShadowLog.getLogsForTag("FNWXHandlerActivity").get(0).msg;
	}

	@Test
	public void responseIsLoggedAndCloses() {
		SendAuth.Resp r = new SendAuth.Resp();
		r.errCode = -2;
		Bundle b = new Bundle();
		r.toBundle(b);
		assertTrue(open(b).isFinishing());
		// A SendAuth response has type 1. The activity finishes after logging it.
		assertEquals("onResp type=1 errCode=-2 errStr=null", lastLog());
	}

	@Test
	public void requestOrForeignIntentCloses() {
		ShowMessageFromWX.Req q = new ShowMessageFromWX.Req();
		q.transaction = "t1";
		q.message = new WXMediaMessage();
		Bundle b = new Bundle();
		q.toBundle(b);
		assertTrue(open(b).isFinishing());
		assertEquals("onReq type=4 transaction=t1", lastLog());
		ShadowLog.clear();
		// A bare intent without WeChat extras cannot be handled. It logs "handleIntent fail" and
		// still finishes.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get().isFinishing());
		assertEquals("handleIntent fail", lastLog());
	}
}
