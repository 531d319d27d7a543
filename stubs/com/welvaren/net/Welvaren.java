/*
 * Stand-in for the 4399 platform SDK (Welvaren): its sign-in, billing and assistant services can't
 * be had here. Sign-in shows a plain dialog asking for a name (a new name is a registration), pay
 * answers unpaid, and the other members answer from what they are given.
 */
package com.welvaren.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvelor.evdevan.core.listener.SsjjFNUpdateListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.UUID;

public class Welvaren {
	public static final String TAG_LOGIN = "login";
	private static final String TAG = "Welvaren";
	private static Welvaren instance;
	private static String sClientKey = "";
	private final Handler mMain = new Handler(Looper.getMainLooper());
	/** The signed-in account, null when signed out. */
	private Bundle mAccount;
	private WelvarenDialogListener mSwitchUserListener;
	private WelvarenDialogListener mRegisterListener;
	private String mScannedUrl;
	private boolean mServerLogOpen = true;

	public static synchronized Welvaren getInstance() {
		if (instance == null) {
			instance = new Welvaren();
		}
		return instance;
	}

	public static void setSdkType(String type) {
		Log.i(TAG, "sdk type " + type);
	}

	public static void init(Activity activity, String clientId, String clientKey, String channel) {
		sClientKey = clientKey;
		Log.i(TAG, "init " + clientId + " channel " + channel);
		getInstance();
	}

	private void log(String msg) {
		Log.i(TAG, msg + (mServerLogOpen ? "" : " (server log off)"));
	}

	public void logOpenApp(Activity activity) {
		log("log open app");
	}

	public void logBeforeLogin(Activity activity) {
		log("log before login");
	}

	public void logSelectServer(Activity activity) {
		log("log select server");
	}

	public void logCreateRole(Activity activity, String uid, String roleName) {
		log("log create role " + uid + " " + roleName);
	}

	public void logRoleLevel(Activity activity, String level) {
		log("log role level " + level);
	}

	public void setServerId(String serverId) {
		log("server id " + serverId);
	}

	public void setOnSwitchUserListener(WelvarenDialogListener listener) {
		mSwitchUserListener = listener;
	}

	public void authorize(Activity activity, WelvarenDialogListener listener) {
		showNameDialog(activity, "登录", listener);
	}

	public void switchUser(Activity activity, WelvarenDialogListener listener) {
		showNameDialog(activity, "切换账号", listener);
	}

	public void showAccountSet(Activity activity, WelvarenDialogListener listener) {
		showNameDialog(activity, "账号设置", listener);
	}

	public boolean isLogin() {
		return mAccount != null;
	}

	public void logout(Activity activity) {
		mAccount = null;
	}

	/** Billing can't be had: every payment stays unpaid. */
	public void pay(Activity activity, int price, String orderId) {
		Log.i(TAG, "pay " + price + " for order " + orderId + ": unpaid");
		Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
	}

	/** A dialog asking for an account name: a name signs in, an empty one is an error. */
	private void showNameDialog(final Activity activity, String title, final WelvarenDialogListener listener) {
		final EditText name = new EditText(activity);
		name.setHint("账号名");
		new AlertDialog.Builder(activity).setTitle(title).setView(name)
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						signIn(activity, name.getText().toString().trim(), listener);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				}).show();
	}

	private void signIn(Activity activity, String name, WelvarenDialogListener listener) {
		if (name.length() == 0) {
			listener.onError(new DialogError("账号名为空"));
			return;
		}
		SharedPreferences accounts = activity.getSharedPreferences("welvaren_accounts", Context.MODE_PRIVATE);
		String suid = accounts.getString("uid_" + name, null);
		boolean isNew = suid == null;
		if (isNew) {
			suid = String.valueOf(10000 + accounts.getAll().size());
			accounts.edit().putString("uid_" + name, suid).commit();
		}
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		String token = UUID.randomUUID().toString();
		Bundle account = new Bundle();
		account.putString("suid", suid);
		account.putString("username", name);
		account.putString("timestamp", timestamp);
		account.putString("signStr", md5((suid + name + timestamp + sClientKey).getBytes()));
		account.putString("verifyToken", md5((token + suid).getBytes()));
		account.putString("access_token", token);
		mAccount = account;
		listener.onComplete(account);
		if (isNew && mRegisterListener != null) {
			mRegisterListener.onComplete(account);
		}
	}

	public void showExitDialog(Activity activity, final OnWelvarenExitDialogManagerListener listener) {
		new AlertDialog.Builder(activity).setTitle("退出游戏")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onExit();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				}).setNeutralButton("游戏官网", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onShowWeb();
					}
				}).show();
	}

	public void exitApp(Activity activity) {
		activity.finish();
	}

	/**
	 * Methods called by name: setServerLogOpen (null, {"1" open | "0"}), setRegisterListener
	 * (listener), showAccountSetNew (null, switch listener, bind listener), getAccountBindInfo
	 * (listener), giftcodeUpload (listener, code, roleName, serverName).
	 */
	public Object invokeMethod(final Context context, String name, Object... args) {
		if ("setServerLogOpen".equals(name)) {
			mServerLogOpen = "1".equals(((Object[]) args[1])[0]);
		} else if ("setRegisterListener".equals(name)) {
			mRegisterListener = (WelvarenDialogListener) args[0];
		} else if ("showAccountSetNew".equals(name)) {
			showAccountSetNew((Activity) context, (WelvarenDialogListener) args[1], (WelvarenDialogListener) args[2]);
		} else if ("getAccountBindInfo".equals(name)) {
			WelvarenDialogListener listener = (WelvarenDialogListener) args[0];
			if (mAccount == null) {
				listener.onWelvarenException(new WelvarenException("未登录"));
				return null;
			}
			String phone = phones(context).getString(mAccount.getString("suid"), "");
			Bundle values = new Bundle();
			values.putString("state", phone.length() > 0 ? "binded" : "unbind");
			values.putString("phoneNumber", phone);
			listener.onComplete(values);
		} else if ("giftcodeUpload".equals(name)) {
			WelvarenDialogListener listener = (WelvarenDialogListener) args[0];
			if (TextUtils.isEmpty((String) args[1])) {
				listener.onWelvarenException(new WelvarenException("激活码为空"));
			} else {
				log("gift code " + args[1] + " of " + args[2] + " on " + args[3]);
				listener.onComplete(new Bundle());
			}
		} else {
			throw new IllegalArgumentException("no method " + name);
		}
		return null;
	}

	private SharedPreferences phones(Context context) {
		return context.getSharedPreferences("welvaren_phones", Context.MODE_PRIVATE);
	}

	/** Account settings: bind the typed phone number, or switch to the typed account name. */
	private void showAccountSetNew(final Activity activity, final WelvarenDialogListener switchListener,
			final WelvarenDialogListener bindListener) {
		final EditText input = new EditText(activity);
		input.setHint("手机号 / 账号名");
		new AlertDialog.Builder(activity).setTitle("账号设置").setView(input)
				.setPositiveButton("绑定手机", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String phone = input.getText().toString().trim();
						if (mAccount == null || !phone.matches("[0-9]{5,}")) {
							bindListener.onError(new DialogError("无法绑定: " + phone));
							return;
						}
						phones(activity).edit().putString(mAccount.getString("suid"), phone).commit();
						Bundle values = new Bundle();
						values.putString("action", "bindSuccess");
						values.putString("phoneNumber", phone);
						bindListener.onComplete(values);
					}
				}).setNeutralButton("切换账号", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						signIn(activity, input.getText().toString().trim(), switchListener);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Plug-in calls: getSupportFuncList (a Handler.Callback gets the assistant's items, by id) and
	 * shareGame (the share Bundle and a Handler.Callback; a share needs a title).
	 */
	public void invokePlugin(final Activity activity, int pluginId, String name, Object arg) {
		if ("getSupportFuncList".equals(name)) {
			final SparseArray<View.OnClickListener> items = new SparseArray<View.OnClickListener>();
			for (final int id : new int[] { 1001, 1002, 1003 }) {
				items.put(id, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showSupportItem(activity, id);
					}
				});
			}
			answer((Handler.Callback) arg, 0, items);
		} else if ("shareGame".equals(name)) {
			ArrayList<?> args = (ArrayList<?>) arg;
			Bundle share = (Bundle) args.get(0);
			answer((Handler.Callback) args.get(1), TextUtils.isEmpty(share.getString("title")) ? 0 : 1, share);
		}
	}

	/** Answers a plug-in call on the main thread, as the platform's plug-in does. */
	private void answer(final Handler.Callback callback, final int what, final Object obj) {
		mMain.post(new Runnable() {
			@Override
			public void run() {
				callback.handleMessage(Message.obtain(null, what, obj));
			}
		});
	}

	/** Item 1001 (the account) switches the account; the others show their page. */
	public void showSupportItem(Activity activity, int itemId) {
		if (itemId == 1001 && mSwitchUserListener != null) {
			switchUser(activity, mSwitchUserListener);
		} else {
			new AlertDialog.Builder(activity).setTitle("小助手").setMessage("功能 " + itemId).show();
		}
	}

	/** A scanned login code is taken when it is a web address. */
	public void loginByQRCode(Activity activity, String url, WelvarenDialogListener listener) {
		String scheme = url == null ? null : Uri.parse(url).getScheme();
		if (!"http".equals(scheme) && !"https".equals(scheme)) {
			listener.onWelvarenException(new WelvarenException("二维码无效: " + url));
			return;
		}
		mScannedUrl = url;
		Bundle values = new Bundle();
		values.putString("url", url);
		listener.onComplete(values);
	}

	/** Confirms the scanned code's login for the signed-in account. */
	public void confirmQRCodeLogin(Activity activity, WelvarenDialogListener listener) {
		if (mScannedUrl == null || mAccount == null) {
			listener.onWelvarenException(new WelvarenException(mAccount == null ? "未登录" : "没有扫码"));
			return;
		}
		Bundle values = new Bundle(mAccount);
		values.putString("url", mScannedUrl);
		mScannedUrl = null;
		listener.onComplete(values);
	}

	public void uploadPicture(Activity activity, Uri picture, String shrink, WelvarenUploadPictureListener listener) {
		try {
			upload(activity, read(activity.getContentResolver().openInputStream(picture)), listener);
		} catch (Exception e) {
			listener.onFailure(e.toString());
		}
	}

	public void uploadPicture(Activity activity, String picture, String shrink, WelvarenUploadPictureListener listener) {
		try {
			upload(activity, read(new FileInputStream(picture)), listener);
		} catch (Exception e) {
			listener.onFailure(e.toString());
		}
	}

	public void uploadPicture(Activity activity, byte[] picture, String shrink, WelvarenUploadPictureListener listener) {
		upload(activity, picture, listener);
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** Stores the picture in the platform's upload folder, telling the progress, and answers its address. */
	private void upload(Activity activity, byte[] picture, WelvarenUploadPictureListener listener) {
		listener.onStart();
		File file = new File(activity.getCacheDir(), "welvaren_upload/" + md5(picture) + ".png");
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			for (int done = 0; done < picture.length;) {
				int n = Math.min(8192, picture.length - done);
				out.write(picture, done, n);
				done += n;
				listener.onLoading(picture.length, done);
			}
			out.close();
			listener.onSuccess(Uri.fromFile(file).toString());
		} catch (Exception e) {
			listener.onFailure(e.toString());
		}
	}

	private static String md5(byte[] data) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The platform's update service can't be had: it knows of no newer version. */
	public void versionUpdate(Activity activity, final SsjjFNUpdateListener listener) {
		mMain.post(new Runnable() {
			@Override
			public void run() {
				listener.onNotNewVersion();
			}
		});
	}

	public void onStart() {
		log("onStart");
	}

	public void onRestart() {
		log("onRestart");
	}

	public void onResume() {
		log("onResume");
	}

	public void onPause() {
		log("onPause");
	}

	public void onStop() {
		log("onStop");
	}

	public void onDestroy() {
		log("onDestroy");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		log("onActivityResult " + requestCode);
	}
}
