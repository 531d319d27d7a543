/*
 * WebView client that passes each finished page to one optional listener and logs load errors.
 * Links whose scheme is not http, https or ftp are handed to other apps as intents instead of
 * loading in the WebView.
 */
package com.lanvelor.evdevan.tool.fnpopweb;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvelor.evdevan.core.LogUtil;

import java.net.URISyntaxException;

public class FNWebViewClient extends WebViewClient {

	private OnStateChangeListener onStateChangeListener = null;

	public static interface OnStateChangeListener {
		public void onLoadFinished();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (onStateChangeListener != null) {
			onStateChangeListener.onLoadFinished();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		LogUtil.i("shouldOverrideUrlLoading url is " + url);
		boolean result = false;
		// The URL is parsed as an intent URI, limited to browsable activities, with component and
		// selector removed so the page cannot target a specific component. True is returned only
		// when an activity starts; a parse failure or no matching activity returns false, and the
		// WebView then handles the URL itself.
		if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
			try {
				Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				view.getContext().startActivity(intent);
				result = true;
			} catch (URISyntaxException ex) {
				LogUtil.i("URISyntaxException");
			} catch (ActivityNotFoundException ex) {
				LogUtil.i("ActivityNotFoundException");
			}
		} else {
			return false;
		}
		return result;
	};

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		LogUtil.i("onReceivedError, errorCode = " + errorCode + ", url = " + failingUrl + ", description = " + description);
	}

	public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
		this.onStateChangeListener = onStateChangeListener;
	}
}
