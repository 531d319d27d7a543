package com.lanvelor.evdevan.tool.fnpopweb;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the tool's pages; full-screen video is handled by VideoEnabledWebChromeClient.
 */
public class VideoEnabledWebView extends WebView {
	/**
	 * attrs may be null when the view is built in code, as FNWebActivity does.
	 */
	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
