package com.lanvelor.evdevan.tool.fnpopweb;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client that shows a page's full-screen video in activityVideoView, hiding
 * activityNonVideoView meanwhile, and reports the load progress. The web view itself needs no
 * more than this client set on it.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {
	public interface ProgressCallback {
		void onProgress(int newProgress);
	}

	private View activityNonVideoView;
	private ViewGroup activityVideoView;
	private View loadingView;
	private View videoView;
	private CustomViewCallback videoViewCallback;
	private ProgressCallback progressCallback;

	public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView,
			VideoEnabledWebView webView) {
		this.activityNonVideoView = activityNonVideoView;
		this.activityVideoView = activityVideoView;
		this.loadingView = loadingView;
	}

	public void setOnProgressCallBack(ProgressCallback callback) {
		this.progressCallback = callback;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Progress is dropped while no callback is set.
		if (progressCallback != null) {
			progressCallback.onProgress(newProgress);
		}
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		videoView = view;
		videoViewCallback = callback;
		// INVISIBLE, not GONE, keeps the page's layout while the video covers it.
		activityNonVideoView.setVisibility(View.INVISIBLE);
		activityVideoView.addView(view, new ViewGroup.LayoutParams(-1, -1));
		activityVideoView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onHideCustomView() {
		// Reached from onBackPressed and from the web view. With no video shown there is nothing
		// to undo.
		if (videoView == null) {
			return;
		}
		activityVideoView.setVisibility(View.GONE);
		activityVideoView.removeView(videoView);
		activityNonVideoView.setVisibility(View.VISIBLE);
		videoView = null;
		// Tells the web view that the page's video left full screen.
		if (videoViewCallback != null) {
			videoViewCallback.onCustomViewHidden();
			// Cleared so that the web view is told only once per full-screen video.
			videoViewCallback = null;
		}
	}

	@Override
	public View getVideoLoadingProgressView() {
		// With no loading view given, the platform's default is used.
		return loadingView != null ? loadingView : super.getVideoLoadingProgressView();
	}

	/**
	 * Back leaves full-screen video first: true when it did so, false when there was none.
	 */
	public boolean onBackPressed() {
		if (videoView != null) {
			onHideCustomView();
			return true;
		}
		return false;
	}
}
