package com.lanvelor.evdevan.core;

import android.app.Activity;
import android.content.Intent;

import com.lanvelor.evdevan.core.entity.SsjjFNProduct;
import com.lanvelor.evdevan.core.http.FNHttpOnResponseListener;
import com.lanvelor.evdevan.core.http.FNHttpResponse;
import com.lanvelor.evdevan.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.evdevan.core.listener.SsjjFNExitListener;
import com.lanvelor.evdevan.core.listener.SsjjFNInitListener;
import com.lanvelor.evdevan.core.listener.SsjjFNPayListener;
import com.lanvelor.evdevan.core.listener.SsjjFNUpdateListener;
import com.lanvelor.evdevan.core.listener.SsjjFNUserListener;
import com.melvirex.net.WelvarenPush;

import org.json.JSONObject;

/**
 * What a platform adapter or a plug-in does for the FN SDK; the base methods do FN's own part.
 */
public abstract class SsjjFNAdapter {

	public abstract boolean isSurportFunc(String funcName);

	public abstract void init(Activity activity, SsjjFNInitListener initListener);

	public abstract void login(Activity activity);

	public abstract void setUserListener(SsjjFNUserListener userListener);

	/**
	 * Null unless an adapter overrides it.
	 */
	public SsjjFNUserListener getUserListener() {
		return null;
	}

	public abstract void logout(Activity activity);

	public abstract void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener payListener);

	public void switchUser(Activity activity) {
		// The base only logs the switchUser event; the switch itself is left to the adapter.
		SsjjFNLogManager.getInstance().sendEvent(activity, "switchUser", "");
	}

	public abstract void showPlatformExitDialog(SsjjFNExitDialogListener exitDialogListener);

	public abstract void exit(SsjjFNExitListener exitListener);

	/** Handles a named function of the game; false when this adapter has none of that name. */
	public boolean invoke(Activity activity, String apiName, SsjjFNParams params, SsjjFNListener listener) {
		// The default false lets SsjjFNSDK pass the call on to the plug-in.
		return false;
	}

	/** FN's own update check: the newest version on the FN back end against the app's. */
	public void checkAndUpdateVersion(Activity activity, final SsjjFNUpdateListener updateListener) {
		SsjjFNLogManager.getInstance().post("api/version.php", new String[0], "version", new FNHttpOnResponseListener() {
			@Override
			public void onResponse(FNHttpResponse response) {
				// Runs on the main thread. A failed request, bad JSON or a body without "version"
				// all end in onException, with "update: " before the message.
				try {
					if (!response.isSucc()) {
						throw new SsjjFNException((String) response.data);
					}
					String newest = new JSONObject((String) response.data).getString("version");
					// Any cmpVersion result that is not above 0 goes to onNotNewVersion.
					if (WelvarenPush.cmpVersion(newest, SsjjFNLogManager.getInstance().getAppVersion()) > 0) {
						updateListener.onNewVersion(newest);
					} else {
						updateListener.onNotNewVersion();
					}
				} catch (Exception e) {
					updateListener.onException("update: " + e.getMessage());
				}
			}
		});
	}

	public void logEnterGame(String uid, String roleName, String roleLevel, String serverId, String areaId) {
		// Keys and values alternate, each value right after its key.
		SsjjFNLogManager.getInstance().log("enterGame", "uid", uid, "roleName", roleName, "roleLevel", roleLevel,
				"serverId", serverId, "areaId", areaId);
	}

	public abstract void logLoginFinish(String uid);

	public abstract void logSelectServer(String roleId, String roleName, String serverId);

	public abstract void logCreateRole(String uid, String roleName, String roleLevel, String serverId);

	public abstract void logRoleLevel(String roleLevel, String serverId);

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base only logs the two codes; data is not read.
		LogUtil.i("onActivityResult " + requestCode + " " + resultCode);
	}

	public void onNewIntent(Intent intent) {
	}

	public abstract void onStart();

	public abstract void onRestart();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onDestroy();

	public abstract void showFloatBar(Activity activity);

	public void hideFloatBar(Activity activity) {
	}

	public void showBBS(Activity activity) {
	}

	public void showUserCenter(Activity activity) {
	}

	public void showGameCenter(Activity activity) {
	}

	public void setOauthData(Activity activity, String data) {
	}

	public void share(Activity activity) {
	}

	/** Whether name is one of names. */
	protected static boolean isIn(String name, String... names) {
		// No names gives false; a null name never matches, as equals(null) is false.
		for (String n : names) {
			if (n.equals(name)) {
				return true;
			}
		}
		return false;
	}
}
