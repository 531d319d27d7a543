package com.lanvelor.evdevan.tool.fnpopweb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belreza.union.SSJPlatformFnActivity;
import com.cnzs.union.R;
import com.lanvelor.evdevan.FNTestSupport;
import com.lanvelor.evdevan.core.SsjjFNListener;
import com.lanvelor.evdevan.core.SsjjFNParams;
import com.lanvelor.evdevan.core.SsjjFNSDK;
import com.lanvelor.evdevan.lang.SsjjFNLang;
import com.lanvelor.evdevan.platform.FNConfig;
import com.lanvelor.evdevan.server.FNBackEnd;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FNPopWebTest {
	private FNBackEnd backEnd;
	private Activity act;
	private final List<String> calls = new ArrayList<String>();
	private final SsjjFNListener listener = new SsjjFNListener() {
		@Override
		public void onCallback(int code, String desc, SsjjFNParams params) {
			calls.add(code + " " + desc);
		}
	};

	@Before
	public void setUp() throws Exception {
		backEnd = FNTestSupport.startBackEnd();
		act = Robolectric.buildActivity(SSJPlatformFnActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Resets the statics that tests change, so later tests see the defaults.
		FNToolConfig.keFuProtocol = "";
		FNConfig.fn_gameId = "YOUR_GAME_ID";
		FNPopPage.setTestUrl("");
		backEnd.stop();
	}

	private Dialog web(String type, String url) {
		SsjjFNParams p = new SsjjFNParams();
		p.put("web_type", type);
		p.put("web_url", url);
		assertTrue(SsjjFNSDK.getInstance().invoke(act, "showWebview", p, listener));
		// Idling lets the dialog show before the latest dialog is fetched.
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	private static String loaded(Dialog d) {
		return shadowOf((WebView) d.findViewById(R.id.evdevan_webview)).getLastLoadedUrl();
	}

	private String pop() throws Exception {
		calls.clear();
		SsjjFNSDK.getInstance().invoke(act, "showPopPage", null, listener);
		// Polls up to 1000 × 10 ms, about 10 s, for the first callback. get(0) throws if none
		// came.
		for (int i = 0; i < 1000 && calls.isEmpty(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		return calls.get(0);
	}

	@Test
	public void webTypesOpenTheDialogOnTheirUrlWithCommonParams() {
		// Common params are joined with "&" after an existing query and "?" otherwise, and include
		// client_id and pkgName. "user" and "yinsi" use the FNToolConfig URLs. "kefu" also stores
		// its URL in keFuProtocol.
		String url = loaded(web("", "http://127.0.0.1/a?x=1"));
		assertTrue(url, url.startsWith("http://127.0.0.1/a?x=1&"));
		assertTrue(url, url.contains("client_id=YOUR_GAME_ID") && url.contains("pkgName=com.cnzs.union"));
		assertTrue(loaded(web("url", "http://127.0.0.1/b")).startsWith("http://127.0.0.1/b?"));
		assertTrue(loaded(web("user", "")).startsWith(FNToolConfig.userProtocol + "?"));
		assertTrue(loaded(web("yinsi", "")).startsWith(FNToolConfig.secretProtocol + "?"));
		Dialog d = web("kefu", "http://127.0.0.1/kf");
		assertTrue(d.isShowing() && loaded(d).startsWith("http://127.0.0.1/kf?"));
		assertEquals("http://127.0.0.1/kf", FNToolConfig.keFuProtocol);
	}

	@Test
	public void browserOpensTheSystemBrowserAndNoTypeOrUrlOnlyLogs() {
		Dialog before = web("browser", "http://127.0.0.1/br");
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://127.0.0.1/br", i.getDataString());
		// Empty type and URL open nothing, so the latest dialog is still the earlier one. The
		// message is the second "fnpopweb" entry.
		assertSame(before, web("", ""));
		assertNull(shadowOf(act).getNextStartedActivity());
		assertEquals("传入的type和url都为空", ShadowLog.getLogsForTag("fnpopweb").get(1).msg);
	}

	@Test
	public void dialogButtonsProgressBarAndArt() {
		Dialog d = web("url", "http://127.0.0.1/p");
		WebView w = d.findViewById(R.id.evdevan_webview);
		ShadowWebView sw = shadowOf(w);
		ImageView back = d.findViewById(R.id.fn_webview_btn_back);
		ImageView forward = d.findViewById(R.id.fn_webview_btn_forward);
		ImageView refresh = d.findViewById(R.id.fn_webview_btn_refresh);
		ImageView close = d.findViewById(R.id.fn_webview_btn_close);
		ProgressBar bar = d.findViewById(R.id.evdevan_progressBar);
		// A BitmapDrawable arrow means that way is unavailable, and a StateListDrawable means it
		// can be used. onPageFinished re-evaluates both arrows.
		assertTrue(back.getDrawable() instanceof BitmapDrawable && refresh.getDrawable() != null);

		sw.getWebChromeClient().onProgressChanged(w, 40);
		assertEquals(40, bar.getProgress());
		sw.getWebChromeClient().onProgressChanged(w, 100);
		// Progress 100 hides the bar.
		assertEquals(View.GONE, bar.getVisibility());

		sw.pushEntryToHistory("1");
		sw.pushEntryToHistory("2");
		sw.getWebViewClient().onPageFinished(w, "");
		assertTrue(back.getDrawable() instanceof StateListDrawable);
		back.performClick();
		sw.getWebViewClient().onPageFinished(w, "");
		assertTrue(forward.getDrawable() instanceof StateListDrawable && back.getDrawable() instanceof BitmapDrawable);
		forward.performClick();
		assertEquals(1, sw.getGoBackInvocations());
		assertEquals(1, sw.getGoForwardInvocations());

		refresh.performClick();
		// Refresh reloads and starts a spin. The first close only stops the spin and keeps the
		// dialog. The second close dismisses it and destroys the WebView.
		assertTrue(sw.getReloadInvocations() == 1 && refresh.getAnimation() != null);
		close.performClick();
		assertTrue(refresh.getAnimation() == null && d.isShowing());
		close.performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(!d.isShowing() && sw.wasDestroyCalled());
	}

	@Test
	public void dialogBackLeavesFullScreenVideoFirst() {
		Dialog d = web("url", "http://127.0.0.1/v");
		WebChromeClient client = shadowOf((WebView) d.findViewById(R.id.evdevan_webview)).getWebChromeClient();
		ViewGroup video = d.findViewById(R.id.video_fullView);
		final boolean[] hidden = {false};
		client.onShowCustomView(new View(act), new WebChromeClient.CustomViewCallback() {
			@Override
			public void onCustomViewHidden() {
				hidden[0] = true;
			}
		});
		assertEquals(View.VISIBLE, video.getVisibility());
		// The first back hides the full-screen video, calls its hidden callback and empties the
		// container. Only the next back closes the dialog.
		d.onBackPressed();
		assertTrue(hidden[0] && video.getChildCount() == 0 && d.isShowing());
		d.onBackPressed();
		assertFalse(d.isShowing());
	}

	@Test
	public void popPageOpensTheBackEndsPageInFNWebActivity() throws Exception {
		assertEquals("0 获取网页成功，正在打开网页", pop());
		Intent i = shadowOf(act).getNextStartedActivity();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// The loading dialog stays until FNWebActivity starts. The page's WebView is the first
		// child of the content view's first child.
		Activity page = Robolectric.buildActivity(FNWebActivity.class, i).setup().get();
		assertFalse(loading.isShowing());
		ViewGroup layout = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(backEnd.baseUrl() + "sdk/page/pop.html?client_id=YOUR_GAME_ID",
				shadowOf((WebView) layout.getChildAt(0)).getLastLoadedUrl());
	}

	@Test
	public void popPageFailuresAndTestUrl() throws Exception {
		final int[] status = {200};
		// Answers every request with the current status and no body, where -1 means no length. 200
		// gives an empty page and 500 gives "http 500".
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange e) throws IOException {
				e.sendResponseHeaders(status[0], -1);
				e.close();
			}
		});
		s.start();
		// Points the pop-page request at this server instead of the back end.
		SsjjFNLang.URL_FNAPI = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
		assertEquals("1 获取网页为空", pop());
		status[0] = 500;
		assertEquals("1 http 500", pop());
		s.stop(0);
		FNConfig.fn_gameId = "";
		// An empty game id fails before any request, and no activity is started on any failure.
		assertEquals("1 gameId为空", pop());
		assertNull(shadowOf(act).getNextStartedActivity());
		FNPopPage.setTestUrl("http://127.0.0.1/t");
		SsjjFNSDK.getInstance().invoke(act, "showPopPage", null, listener);
		// A test URL skips the request and starts the page at once, with that URL in the "url"
		// extra.
		assertEquals("http://127.0.0.1/t", shadowOf(act).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void webTypeSupportFollowsToolConfig() {
		SsjjFNSDK sdk = SsjjFNSDK.getInstance();
		assertTrue(sdk.isSurportFunc("showPopPage") && sdk.isSurportFunc("showWebView_webType_user"));
		// kefu is supported only once keFuProtocol is non-empty.
		assertFalse(sdk.isSurportFunc("showWebView_webType_kefu"));
		FNToolConfig.keFuProtocol = "http://127.0.0.1/kf";
		assertTrue(sdk.isSurportFunc("showWebView_webType_kefu"));
	}
}
