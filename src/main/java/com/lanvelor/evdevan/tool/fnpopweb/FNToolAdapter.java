/*
 * Plugs a pop-up and web-page tool into the SDK adapter framework. isSurportFunc reports which
 * function names it handles. invoke posts each recognised API name to the activity's UI thread,
 * where FNPopPage shows the page. Most lifecycle, account, payment and logging hooks are empty:
 * init and login store the latest activity, and logLoginFinish stores the user id. Support for
 * each web type depends on its protocol address in FNToolConfig and is reported only when that
 * address is non-empty.
 */
package com.lanvelor.evdevan.tool.fnpopweb;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvelor.evdevan.core.LogUtil;
import com.lanvelor.evdevan.core.SsjjFNAdapter;
import com.lanvelor.evdevan.core.SsjjFNListener;
import com.lanvelor.evdevan.core.SsjjFNLogManager;
import com.lanvelor.evdevan.core.SsjjFNParams;
import com.lanvelor.evdevan.core.entity.SsjjFNProduct;
import com.lanvelor.evdevan.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.evdevan.core.listener.SsjjFNExitListener;
import com.lanvelor.evdevan.core.listener.SsjjFNInitListener;
import com.lanvelor.evdevan.core.listener.SsjjFNPayListener;
import com.lanvelor.evdevan.core.listener.SsjjFNUpdateListener;
import com.lanvelor.evdevan.core.listener.SsjjFNUserListener;

public class FNToolAdapter extends SsjjFNAdapter {
	/**
	 * Latest activity passed to init or login; the UI-thread task in init assigns it again.
	 */
	private Activity mActivity = null;
	/**
	 * User id reported by logLoginFinish; holds "0" until a login is reported.
	 */
	private String mUid = "0";

	/**
	 * The three web-type names are compared ignoring case and answered purely from FNToolConfig.
	 * With the current values, showWebView_webType_user and showWebView_webType_yinsi return true
	 * and showWebView_webType_kefu returns false because keFuProtocol is empty.
	 */
	@Override
	public boolean isSurportFunc(String funcName) {
		// The isIn result is computed first but is returned only when none of the web-type names
		// below matches.
		boolean ret = isIn(funcName, "showPopPage", "showWebview", "showWebView");
		if(funcName.equalsIgnoreCase("showWebView_webType_kefu")){
			return !TextUtils.isEmpty(FNToolConfig.keFuProtocol);
		}else if(funcName.equalsIgnoreCase("showWebView_webType_user")){
			return !TextUtils.isEmpty(FNToolConfig.userProtocol);
		}else if(funcName.equalsIgnoreCase("showWebView_webType_yinsi")){
			return !TextUtils.isEmpty(FNToolConfig.secretProtocol);
		}
		return ret;
	}

	/**
	 * Stores the activity at once and posts plugin setup to the UI thread. Any Exception from
	 * initPlugin is printed and not rethrown, and the elapsed milliseconds are logged either way.
	 * The init listener is not called here.
	 */
	@Override
	public void init(final Activity activity, SsjjFNInitListener initListener) {
		LogUtil.i("tool: init -> " + FNToolConfig.fn_pluginTag);
		mActivity = activity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mActivity = activity;
				long timestamp = System.currentTimeMillis();
				try {
					initPlugin(activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
				LogUtil.i("initPlugin -> " + ((System.currentTimeMillis() - timestamp)) + "ms");
			}
		});
	}

	/**
	 * Returns true as soon as a name is recognised and its work is posted, so true does not mean
	 * the page is already visible; unknown names return false. Because comparisons ignore case,
	 * any spelling of showWebView is taken by the earlier showWebview branch, and both forward
	 * params to FNPopPage.
	 */
	@Override
	public boolean invoke(final Activity activity, String apiName, final SsjjFNParams params,
			final SsjjFNListener listener) {
		if ("showPopPage".equalsIgnoreCase(apiName)) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// An analytics event is sent before the page opens, and this variant passes no
					// params to FNPopPage.
					SsjjFNLogManager.getInstance().sendEvent(activity, "plugin_showPopPage", "");
					FNPopPage.getInstance().showPopPage(activity, listener);
				}
			});
			return true;
		} else if ("showX5PopPage".equalsIgnoreCase(apiName)) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
			return true;
		} else if ("showWebview".equalsIgnoreCase(apiName)){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FNPopPage.getInstance().showPopPage(activity, params, listener);
				}
			});
			return true;
		} else if ("showWebView".equalsIgnoreCase(apiName)){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FNPopPage.getInstance().showPopPage(activity, params, listener);
				}
			});
			return true;
		}
		return false;
	}

	/**
	 * Only refreshes the stored activity; this adapter shows no login screen.
	 */
	@Override
	public void login(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void setUserListener(SsjjFNUserListener userListener) {

	}

	@Override
	public void logout(Activity activity) {

	}

	@Override
	public void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener updateListener) {

	}

	@Override
	public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener payListener) {

	}

	@Override
	public void switchUser(Activity activity) {

	}

	@Override
	public void showPlatformExitDialog(SsjjFNExitDialogListener exitDialogListener) {

	}

	@Override
	public void exit(SsjjFNExitListener exitListener) {
		LogUtil.i("tool: exit");
	}

	@Override
	public void showBBS(Activity activity) {

	}

	@Override
	public void showFloatBar(final Activity activity) {

	}

	@Override
	public void hideFloatBar(Activity activity) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void logCreateRole(String roleId, String roleLevel, String roleName, String serverId) {

	}

	@Override
	public void logEnterGame(String roleId, String roleLevel, String roleName, String serverId,
			String serverName) {

	}

	@Override
	public void logLoginFinish(String uid) {
		// Overwrites the id on every finished login, so the last reported uid wins.
		mUid = uid;
		LogUtil.i("tool: logLoginFinish(" + uid + ")");
	}

	@Override
	public void logRoleLevel(String roleId, String roleLevel) {

	}

	@Override
	public void logSelectServer(String roleId, String serverId, String serverName) {

	}

	@Override
	public void showUserCenter(Activity activity) {

	}

	@Override
	public void setOauthData(Activity activity, String data) {

	}

	@Override
	public void share(Activity activity) {

	}

	@Override
	public void showGameCenter(Activity activity) {

	}

	private void initPlugin(Activity activity) {

	}

}
