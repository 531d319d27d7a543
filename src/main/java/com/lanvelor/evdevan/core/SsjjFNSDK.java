package com.lanvelor.evdevan.core;

import android.app.Activity;
import android.content.Intent;

import com.lanvelor.evdevan.core.entity.SsjjFNProduct;
import com.lanvelor.evdevan.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.evdevan.core.listener.SsjjFNExitListener;
import com.lanvelor.evdevan.core.listener.SsjjFNInitListener;
import com.lanvelor.evdevan.core.listener.SsjjFNPayListener;
import com.lanvelor.evdevan.core.listener.SsjjFNUpdateListener;
import com.lanvelor.evdevan.core.listener.SsjjFNUserListener;
import com.lanvelor.evdevan.platform.FNConfig;
import com.lanvelor.evdevan.platform.FNSpecialAdapter4399jm;
import com.lanvelor.evdevan.tool.fnpopweb.FNToolAdapter;

import java.lang.reflect.Constructor;

/**
 * The FN SDK as the game calls it: each call goes to the platform adapter, and the fnpopweb
 * plug-in is asked too for isSurportFunc and invoke.
 */
public class SsjjFNSDK {
	/**
	 * Made on the first getInstance, under its lock, so there is one per process.
	 */
	private static SsjjFNSDK instance;
	private final SsjjFNAdapter mAdapter;
	private final SsjjFNAdapter mPlugin = new FNToolAdapter();

	private SsjjFNSDK() {
		try {
			// The platform adapter is found by class name; if it is missing or cannot be made, the
			// RuntimeException comes out of getInstance.
			Constructor<?> c = Class.forName("com.lanvelor.evdevan.platform.FNAdapter4399jm").getDeclaredConstructor();
			c.setAccessible(true);
			mAdapter = (SsjjFNAdapter) c.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// the platform's own id and tag, before init changes FNConfig
		SsjjFNLogManager.fnPlatId = FNConfig.fn_platformId;
		SsjjFNLogManager.fnPlatTag = FNConfig.fn_platformTag;
	}

	public static synchronized SsjjFNSDK getInstance() {
		if (instance == null) {
			instance = new SsjjFNSDK();
		}
		return instance;
	}

	public void init(Activity activity, SsjjFNInitListener listener) {
		// The special adapter is built after this init call and is given this adapter. The plug-in
		// gets a null listener, so only the platform adapter reports init to the game.
		mAdapter.init(activity, listener);
		FNSpecialAdapter4399jm special = new FNSpecialAdapter4399jm();
		special.init(activity, mAdapter);
		SsjjFNSpecial.getInstance().setSpecialAdapter(special);
		mPlugin.init(activity, null);
	}

	public void setUserListener(SsjjFNUserListener listener) {
		mAdapter.setUserListener(listener);
	}

	public void login(Activity activity) {
		mAdapter.login(activity);
	}

	public void logout(Activity activity) {
		mAdapter.logout(activity);
	}

	public void switchUser(Activity activity) {
		mAdapter.switchUser(activity);
	}

	public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {
		mAdapter.pay(activity, product, listener);
	}

	public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
		mAdapter.showPlatformExitDialog(listener);
	}

	public void exit(SsjjFNExitListener listener) {
		mAdapter.exit(listener);
	}

	public void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener listener) {
		mAdapter.checkAndUpdateVersion(activity, listener);
	}

	public boolean isSurportFunc(String funcName) {
		// The plug-in is asked only when the platform adapter says no.
		return mAdapter.isSurportFunc(funcName) || mPlugin.isSurportFunc(funcName);
	}

	public boolean invoke(Activity activity, String apiName, SsjjFNParams params, SsjjFNListener listener) {
		// The plug-in gets the call only if the platform adapter returns false, so a name that
		// both handle goes to the adapter alone.
		return mAdapter.invoke(activity, apiName, params, listener) || mPlugin.invoke(activity, apiName, params, listener);
	}

	public void logLoginFinish(String uid) {
		mAdapter.logLoginFinish(uid);
	}

	public void logSelectServer(String roleId, String roleName, String serverId) {
		mAdapter.logSelectServer(roleId, roleName, serverId);
	}

	public void logCreateRole(String uid, String roleName, String roleLevel, String serverId) {
		mAdapter.logCreateRole(uid, roleName, roleLevel, serverId);
	}

	public void logRoleLevel(String roleLevel, String serverId) {
		mAdapter.logRoleLevel(roleLevel, serverId);
	}

	public void logEnterGame(String uid, String roleName, String roleLevel, String serverId, String areaId) {
		mAdapter.logEnterGame(uid, roleName, roleLevel, serverId, areaId);
	}

	public void onStart() {
		// Lifecycle and result calls reach the platform adapter only, never the plug-in.
		mAdapter.onStart();
	}

	public void onRestart() {
		mAdapter.onRestart();
	}

	public void onResume() {
		mAdapter.onResume();
	}

	public void onPause() {
		mAdapter.onPause();
	}

	public void onStop() {
		mAdapter.onStop();
	}

	public void onDestroy() {
		mAdapter.onDestroy();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mAdapter.onActivityResult(requestCode, resultCode, data);
	}

	public void onNewIntent(Intent intent) {
		mAdapter.onNewIntent(intent);
	}
}
