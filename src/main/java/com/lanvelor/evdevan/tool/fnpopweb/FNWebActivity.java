package com.lanvelor.evdevan.tool.fnpopweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvelor.evdevan.tool.fnpopweb.util.LogTool;

/**
 * A web page (the pop page) in its own activity, kept in the game's orientation; its video can
 * go full screen.
 */
@SuppressLint("SetJavaScriptEnabled")
public class FNWebActivity extends Activity {
	private static final String KEY_URL = "url";
	private static final String KEY_ORIENTATION = "orientation";

	private VideoEnabledWebView webView;
	private VideoEnabledWebChromeClient chromeClient;

	/**
	 * @param orientation a Configuration orientation, the game's
	 */
	public static void startActivity(Activity activity, String url, int orientation) {
		Intent intent = new Intent(activity, FNWebActivity.class);
		intent.putExtra(KEY_URL, url);
		intent.putExtra(KEY_ORIENTATION, orientation);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the page is open: the pop page's loading dialog goes
		FNPopPage.getInstance().hideLoding();
		// UNDEFINED when the extra is missing. For that, or any value other than landscape or
		// portrait, the default orientation stays.
		int orientation = getIntent().getIntExtra(KEY_ORIENTATION, Configuration.ORIENTATION_UNDEFINED);
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// The SENSOR_ variants keep the side but let the device turn it by 180 degrees.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

		// The page, with the full-screen video's frame over it.
		FrameLayout layout = new FrameLayout(this);
		FrameLayout videoFrame = new FrameLayout(this);
		videoFrame.setVisibility(View.GONE);
		webView = new VideoEnabledWebView(this, null);
		layout.addView(webView, new FrameLayout.LayoutParams(-1, -1));
		// Added after the web view, so the video frame lies on top; -1 is MATCH_PARENT.
		layout.addView(videoFrame, new FrameLayout.LayoutParams(-1, -1));
		setContentView(layout);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebViewClient(new FNWebViewClient());
		// The frame stays GONE until the client shows a full-screen video in it.
		chromeClient = new VideoEnabledWebChromeClient(webView, videoFrame, null, webView);
		webView.setWebChromeClient(chromeClient);

		String url = getIntent().getStringExtra(KEY_URL);
		LogTool.i("FNWebActivity: " + url);
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// As in FNWebDialog: full-screen video first, then web history, then the activity closes.
		if (chromeClient.onBackPressed()) {
			return;
		}
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Clients are cleared before destroy so that no callback reaches the finishing activity.
		webView.setWebChromeClient(null);
		webView.setWebViewClient(null);
		webView.destroy();
		super.onDestroy();
	}
}
