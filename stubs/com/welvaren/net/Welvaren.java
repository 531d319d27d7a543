package com.welvaren.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanvelor.evdevan.core.listener.SsjjFNUpdateListener;

public class Welvaren {
	public static final String TAG_LOGIN = "login";
	private static Welvaren instance;

	public static synchronized Welvaren getInstance() {
		if (instance == null) {
			instance = new Welvaren();
		}
		return instance;
	}

	public static void setSdkType(String type) { }
	public static void init(Activity activity, String clientId, String clientKey, String channel) { }
	public void logOpenApp(Activity activity) { }
	public Object invokeMethod(Context context, String name, Object... args) { return null; }
	public void invokePlugin(Activity activity, int pluginId, String name, Object arg) { }
	public void logBeforeLogin(Activity activity) { }
	public void setOnSwitchUserListener(WelvarenDialogListener l) { }
	public void authorize(Activity activity, WelvarenDialogListener l) { }
	public void logout(Activity activity) { }
	public boolean isLogin() { return false; }
	public void setServerId(String serverId) { }
	public void pay(Activity activity, int price, String orderId) { }
	public void switchUser(Activity activity, WelvarenDialogListener l) { }
	public void showExitDialog(Activity activity, OnWelvarenExitDialogManagerListener l) { }
	public void exitApp(Activity activity) { }
	public void logSelectServer(Activity activity) { }
	public void logCreateRole(Activity activity, String uid, String roleName) { }
	public void logRoleLevel(Activity activity, String level) { }
	public void onStart() { }
	public void onRestart() { }
	public void onResume() { }
	public void onPause() { }
	public void onStop() { }
	public void onDestroy() { }
	public void onActivityResult(int requestCode, int resultCode, Intent data) { }
	public void versionUpdate(Activity activity, SsjjFNUpdateListener l) { }
	public void showSupportItem(Activity activity, int itemId) { }
	public void showAccountSet(Activity activity, WelvarenDialogListener l) { }
	public void loginByQRCode(Activity activity, String url, WelvarenDialogListener l) { }
	public void confirmQRCodeLogin(Activity activity, WelvarenDialogListener l) { }
	public void uploadPicture(Activity activity, Uri picture, String shrink, WelvarenUploadPictureListener l) { }
	public void uploadPicture(Activity activity, String picture, String shrink, WelvarenUploadPictureListener l) { }
	public void uploadPicture(Activity activity, byte[] picture, String shrink, WelvarenUploadPictureListener l) { }
}
