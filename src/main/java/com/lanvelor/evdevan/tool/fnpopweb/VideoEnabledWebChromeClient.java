package com.lanvelor.evdevan.tool.fnpopweb;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

public class VideoEnabledWebChromeClient extends WebChromeClient {
	public interface ProgressCallback {
		void onProgress(int newProgress);
	}

	public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView,
			VideoEnabledWebView webView) {
	}

	public void setOnProgressCallBack(ProgressCallback callback) {
	}

	public boolean onBackPressed() {
		return false;
	}
}
