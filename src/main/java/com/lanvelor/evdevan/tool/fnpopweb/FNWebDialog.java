/*
 * Shows web pages in a dialog with back, forward, refresh and close buttons and a progress bar.
 * The constructors configure the WebView and wire the buttons, so the views must already be bound
 * by inflate, which finds them by resource name. The WebView client and chrome client call back
 * into the dialog through onLoadFinished and onProgress. Refresh and close share state through the
 * refresh button's animation, where a running spin marks a load in progress. release detaches
 * callbacks, destroys the WebView and clears cookies unless the type is kefu.
 */
package com.lanvelor.evdevan.tool.fnpopweb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "CutPasteId"})
@SuppressWarnings("deprecation")
public class FNWebDialog extends FNDialog implements FNWebViewClient.OnStateChangeListener, VideoEnabledWebChromeClient.ProgressCallback{
	private ImageView btn_back;
	private ImageView btn_close;
	private ImageView btn_forward;
	private ImageView btn_refresh;
	private VideoEnabledWebChromeClient fnWebChromeClient;
	private FNWebViewClient fnWebViewClient;
	private ProgressBar evdevan_progressBar;
	private VideoEnabledWebView evdevan_webview;
	private RelativeLayout video_fullView;
	private RelativeLayout webview_frame;
	// Set through setType; only the value "kefu" changes behaviour, keeping cookies on release.
	private String mType;

	public FNWebDialog(Context context) {
		super(context);
		initWebView();
		initButton();
	}

	public FNWebDialog(Context context, boolean cancel) {
		super(context, cancel);
		initWebView();
		initButton();
	}

	// Callbacks are cleared before the WebView is stopped and destroyed, so neither client can
	// call back into the dialog afterwards. Nulling the field is what the null guards in loadUrl,
	// onClick and onLoadFinished rely on. Cookies are cleared after that, and the base release
	// runs last.
	@Override
	protected void release() {
		if (evdevan_webview != null) {
			fnWebViewClient.setOnStateChangeListener(null);
			fnWebChromeClient.setOnProgressCallBack(null);
			evdevan_webview.setWebChromeClient(null);
			evdevan_webview.setWebViewClient(null);
			evdevan_webview.stopLoading();
			evdevan_webview.clearView();
			evdevan_webview.destroy();
			evdevan_webview = null;
		}
		clearCookies(context);
		super.release();
	}

	@Override
	protected int getResId() {
		return resources.getIdentifier("evdevan_webview_dialog", "layout", packageName);
	}

	@Override
	protected void inflate() {
		// Every id is resolved by name against packageName at run time rather than through
		// generated constants; a name missing from the resources resolves to 0.
		int video_fullView = resources.getIdentifier("video_fullView", "id", packageName);
		int webview_frame = resources.getIdentifier("evdevan_webview_frame", "id", packageName);
		int btn_back = resources.getIdentifier("fn_webview_btn_back", "id", packageName);
		int btn_forward = resources.getIdentifier("fn_webview_btn_forward", "id", packageName);
		int btn_refresh = resources.getIdentifier("fn_webview_btn_refresh", "id", packageName);
		int btn_close = resources.getIdentifier("fn_webview_btn_close", "id", packageName);
		int evdevan_webview = resources.getIdentifier("evdevan_webview", "id", packageName);
		int evdevan_progressBar = resources.getIdentifier("evdevan_progressBar", "id", packageName);
		this.video_fullView = findViewById(video_fullView);
		this.webview_frame = findViewById(webview_frame);
		this.btn_back = findViewById(btn_back);
		this.btn_forward = findViewById(btn_forward);
		this.btn_refresh = findViewById(btn_refresh);
		this.btn_close = findViewById(btn_close);
		this.evdevan_webview = findViewById(evdevan_webview);
		this.evdevan_progressBar = findViewById(evdevan_progressBar);
	}

	// The chrome client gets the first chance to consume the press. Only if it declines does the
	// WebView step back in history, and with no history left the dialog is dismissed.
	@Override
	protected void onBackPressed() {
		if (fnWebChromeClient.onBackPressed());
		else {
			if (evdevan_webview.canGoBack()) {
				evdevan_webview.goBack();
			} else {
				dismiss();
			}
		}
	}

	// Dereferences the WebView and the two containers, so inflate must have bound them first. The
	// chrome client is built with the frame container, the fullscreen container, a null third
	// argument and the WebView, and it reports progress back to onProgress.
	private void initWebView() {
		evdevan_webview.setVerticalScrollBarEnabled(false);
		evdevan_webview.setHorizontalScrollBarEnabled(false);
		
		evdevan_webview.getSettings().setJavaScriptEnabled(true);
		evdevan_webview.getSettings().setNeedInitialFocus(false);
		evdevan_webview.getSettings().setSavePassword(false);
		evdevan_webview.getSettings().setAllowFileAccess(true);
		evdevan_webview.getSettings().setDomStorageEnabled(true);
		evdevan_webview.getSettings().setUseWideViewPort(true);
		evdevan_webview.getSettings().setLoadWithOverviewMode(true);
		evdevan_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		evdevan_webview.getSettings().setSupportMultipleWindows(true);
		evdevan_webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		evdevan_webview.getSettings().setBuiltInZoomControls(false);
		evdevan_webview.getSettings().setAppCacheEnabled(true);

		 // setFNWebViewClient returns early when the WebView is null, leaving fnWebViewClient null
		 // in that case.
		 this.setFNWebViewClient(new FNWebViewClient());
		fnWebChromeClient = new VideoEnabledWebChromeClient(webview_frame, video_fullView, null, evdevan_webview);
		fnWebChromeClient.setOnProgressCallBack(this);
		evdevan_webview.setWebChromeClient(fnWebChromeClient);
	}

	// All four buttons share one listener, which tells them apart by reference.
	private void initButton() {
		btn_back.setOnClickListener(onClick);
		btn_forward.setOnClickListener(onClick);
		btn_refresh.setOnClickListener(onClick);
		btn_close.setOnClickListener(onClick);
	}
	
	private void setFNWebViewClient(FNWebViewClient fnWebViewClient) {
		if (evdevan_webview == null) {
			return;
		}
		this.fnWebViewClient = fnWebViewClient;
		this.fnWebViewClient.setOnStateChangeListener(this);
		evdevan_webview.setWebViewClient(this.fnWebViewClient);
	}
	
	public void loadUrl(String url) {
		// Null or empty URLs are ignored, and so is any call after release has nulled the WebView.
		if (url == null || "".equals(url)) {
			return;
		}
		if (evdevan_webview != null) {
			evdevan_webview.loadUrl(url);
		}
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Back and forward move only when the history allows it; otherwise the click does
			// nothing.
			if (v == btn_back) {
				if (evdevan_webview == null) {
					return;
				}
				if(evdevan_webview != null && evdevan_webview.canGoBack()){
					evdevan_webview.goBack();
				}
			} else if (v == btn_forward) {
				if (evdevan_webview == null) {
					return;
				}
				if(evdevan_webview != null && evdevan_webview.canGoForward()){
					evdevan_webview.goForward();
				}
			} else if (v == btn_refresh) {
				if (evdevan_webview == null) {
					return;
				}
				// The first click starts an endless spin of 500 ms per turn and reloads. A click
				// while the button is spinning only stops loading, and the spin is later cleared
				// by onLoadFinished or by the close button.
				if (btn_refresh.getAnimation() == null) {
					final float toDegrees = 359F;
					RotateAnimation rotateAnimation = new RotateAnimation(0, toDegrees, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
					rotateAnimation.setDuration(500L);
					rotateAnimation.setRepeatCount(Animation.INFINITE);
					rotateAnimation.setRepeatMode(Animation.RESTART);
					rotateAnimation.setInterpolator(new LinearInterpolator());
					btn_refresh.startAnimation(rotateAnimation);
					evdevan_webview.reload();
				} else {
					evdevan_webview.stopLoading();
				}
			} else if (v == btn_close) {
				if (evdevan_webview == null) {
					return;
				}
				// Close dismisses only when idle. While the refresh spin runs, the first click
				// stops the spin and loading, and a second click dismisses.
				if (btn_refresh.getAnimation() == null) {
					dismiss();
				}else{
					btn_refresh.clearAnimation();
					evdevan_webview.stopLoading();
				}
			}
		}
	};

	// Picks the selector or the plain drawable for the back and forward icons according to whether
	// each move is possible, then ends any refresh spin.
	@Override
	public void onLoadFinished() {
		if (evdevan_webview != null) {
			int id = -1;
			if(evdevan_webview.canGoBack()){
				id = resources.getIdentifier("evdevan_webview_btn_back_selector", "drawable", packageName); 
				btn_back.setImageResource(id);
			}else{
				id = resources.getIdentifier("evdevan_webview_btn_back", "drawable", packageName); 
				btn_back.setImageResource(id);
			}

			if(evdevan_webview.canGoForward()){
				id = resources.getIdentifier("evdevan_webview_btn_forward_selector", "drawable", packageName); 
				btn_forward.setImageResource(id);
			}else{
				id = resources.getIdentifier("evdevan_webview_btn_forward", "drawable", packageName); 
				btn_forward.setImageResource(id);
			}
		}
		if (btn_refresh != null && btn_refresh.getAnimation() != null) {
			btn_refresh.clearAnimation();
		}
	}
	
	private void clearCookies(Context context){
		// CookieSyncManager is created before CookieManager is used, as older platform versions
		// require. The kefu type keeps its cookies; any other type, including null, has all
		// cookies removed.
		CookieSyncManager.createInstance(context);  
		CookieManager cookieManager = CookieManager.getInstance();  
		if(!TextUtils.isEmpty(mType) && "kefu".equals(mType)){
			return;
	    }
		cookieManager.removeAllCookie();  
	}

	// At 100 the bar is hidden. Any lower value re-shows a hidden bar and sets its progress, so 40
	// then 100 shows 40 and then hides the bar.
	@Override
	public void onProgress(int newProgress) {
		if (evdevan_progressBar == null) {
			return;
		}
		if (newProgress == 100) {
			evdevan_progressBar.setVisibility(View.GONE);
		} else {
			if (evdevan_progressBar.getVisibility() == View.GONE) {
				evdevan_progressBar.setVisibility(View.VISIBLE);
			}
			evdevan_progressBar.setProgress(newProgress);
		}
	}

	public void setType(String type) {
		this.mType = type;
	}
}
