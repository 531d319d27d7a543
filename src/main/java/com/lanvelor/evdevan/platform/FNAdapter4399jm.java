/*
 * Connects the game's generic FN SDK calls to the Welvaren SDK. Init stores the activity, sets the
 * platform config, starts Welvaren and asks a plugin for a function list. Login and switchUser
 * authorize through Welvaren and turn the returned bundle into an SsjjFNUser. Pay first fetches an
 * order id from the log manager and then hands an order string to Welvaren's pay. The mActivity,
 * mUid, mServerId and access_token fields are written by these callbacks and read by later calls,
 * so exit, showPlatformExitDialog and the log methods need init or login to have set mActivity
 * first.
 */
package com.lanvelor.evdevan.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.lanvelor.evdevan.core.LogUtil;
import com.lanvelor.evdevan.core.SsjjFNAdapter;
import com.lanvelor.evdevan.core.SsjjFNConfig;
import com.lanvelor.evdevan.core.SsjjFNException;
import com.lanvelor.evdevan.core.SsjjFNLogManager;
import com.lanvelor.evdevan.core.SsjjFNSpecial;
import com.lanvelor.evdevan.core.SsjjFNSplashManager;
import com.lanvelor.evdevan.core.entity.SsjjFNProduct;
import com.lanvelor.evdevan.core.entity.SsjjFNTag;
import com.lanvelor.evdevan.core.entity.SsjjFNUser;
import com.lanvelor.evdevan.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.evdevan.core.listener.SsjjFNExitListener;
import com.lanvelor.evdevan.core.listener.SsjjFNInitListener;
import com.lanvelor.evdevan.core.listener.SsjjFNOrderListener;
import com.lanvelor.evdevan.core.listener.SsjjFNPayListener;
import com.lanvelor.evdevan.core.listener.SsjjFNUpdateListener;
import com.lanvelor.evdevan.core.listener.SsjjFNUserListener;
import com.lanvelor.evdevan.core.log2.FNLog2Manager;
import com.welvaren.net.DialogError;
import com.welvaren.net.OnWelvarenExitDialogManagerListener;
import com.welvaren.net.Welvaren;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;

import org.json.JSONObject;

/**
 * Adapter that bridges the generic FN SDK calls to the Welvaren platform SDK; most platform calls
 * are posted to the UI thread of the given or last stored activity.
 */
public class FNAdapter4399jm extends SsjjFNAdapter {
	private static final boolean isTest = false;
	private SsjjFNUserListener mUserListener;
	private Activity mActivity;
	/**
	 * Static, so it is shared by every adapter instance. It is filled later by the plugin reply in
	 * startGetSupportList and stays null until that reply arrives with a SparseArray.
	 */
	private static SparseArray<View.OnClickListener> mAssiFuncList;
	/**
	 * Holds the server order id joined to the product uid. Each pay's order callback overwrites it
	 * just before startPay reads it.
	 */
	private String mEVDEVANOrderId;
	private String mUid;
	/**
	 * Starts as "", so the first non-empty server id always differs from it and is pushed to
	 * Welvaren.
	 */
	private String mServerId = "";
	private String access_token = "";

	/**
	 * Copies the platform settings into FNConfig at construction. Init later overwrites
	 * fn_platformId and fn_platformTag with "1" and "4399" on the UI thread.
	 */
	FNAdapter4399jm() {
		FNConfig.fn_gameId = FNConfig4399jm.fn_gameId;
		FNConfig.fn_platformId = FNConfig4399jm.fn_platformId;
		FNConfig.fn_platformTag = FNConfig4399jm.fn_platformTag;
	}

	@Override
	public boolean isSurportFunc(String pFunc) {
		// The requested name is matched against FUNC_showPlatformExitDialog. When config feature 3
		// is disabled it is matched against "no_exitDlg" instead, so a request for the exit dialog
		// no longer matches.
		String func = SsjjFNTag.FUNC_showPlatformExitDialog;
		// feature 3: platform exit dialog
		if (SsjjFNConfig.getInstance().isDisabled(3)) {
			func = "no_exitDlg";
		}
		return isIn(pFunc, func);
	}

	@Override
	public void init(final Activity activity,
			final SsjjFNInitListener initListener) {
		// Set before posting as well as inside the runnable, so calls made before the runnable
		// runs still find an activity.
		mActivity = activity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mActivity = activity;
				SsjjFNLogManager.getInstance().logAppOpen(activity);
				FNConfig.fn_platformId = "1";
				FNConfig.fn_platformTag = "4399";
				SsjjFNSplashManager.showSplash(activity);
				Welvaren.setSdkType("1");
				Welvaren.init(activity, FNConfig4399jm.CLIENT_ID,
						FNConfig4399jm.CLIENT_KEY, SsjjFNLogManager
								.getInstance().getSyChannel());
				// Must run after Welvaren.init, since it calls into the instance that init sets up.
				setServerLogOpen();
				startGetSupportList(activity);
				Welvaren.getInstance().logOpenApp(activity);
				if (initListener != null) {
					initListener.onSucceed();
				}
			}
		});
	}

	private void setServerLogOpen() {
		try {
			boolean log2 = FNLog2Manager.getInstance().isEnableLog2();
			// Passes "0" when log2 is enabled and "1" otherwise. Any Throwable is swallowed, so a
			// failing reflective call does not stop init.
			Welvaren.getInstance().invokeMethod(mActivity,
					"setServerLogOpen",
					null, new Object[] { log2 ? "0" : "1" });
		} catch (Throwable e) {
		}
	}

	@Override
	public void login(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mActivity = activity;
				SsjjFNLogManager.getInstance().logBeforeLogin();
				Welvaren.getInstance().logBeforeLogin(activity);
				Welvaren.getInstance().setOnSwitchUserListener(mSwitchUserListener);

				// Authorization is attempted only when the support-library
				// ActivityCompat.requestPermissions method exists. Otherwise login fails at once
				// with a package error.
				if (checkRequestPermissionMethod()) {
					Welvaren.getInstance().authorize(activity, new WelvarenDialogListener() {
						@Override
						public void onComplete(Bundle values) {
							// The uid and token are stored before the game listener runs, so the
							// listener can already call getToken.
							SsjjFNUser user = parseToUser(values);
							mUid = user.uid;
							access_token = values.getString("access_token");
							if (mUserListener != null) {
								mUserListener.onLoginSucceed(user);
							}
							SsjjFNSpecial.getInstance().invoke(mActivity, "4399SenselessIsSupportPay", null, null);
						}
						
						@Override
						public void onError(DialogError e) {
							if (mUserListener != null) {
								mUserListener.onLoginFailed("登录错误： " + e.getMessage());
							}
						}
						
						@Override
						public void onCancel() {
							if (mUserListener != null) {
								mUserListener.onLoginCancel();
							}
						}
						
						@Override
						public void onWelvarenException(WelvarenException e) {
							if (mUserListener != null) {
								mUserListener.onLoginFailed("登录异常： " + e.getMessage());
							}
						}
					});
				} else {
					if (mUserListener != null) {
						mUserListener.onLoginFailed("游戏包异常，缺少权限方法。");
					}
				}
			}
		});
	}

	/**
	 * Returns the token from the last successful login or switch, or "" if neither has happened.
	 */
	public String getToken() {
		return access_token;
	}

	public void setToken(String access_token) {
		this.access_token = access_token;
	}

	@Override
	public void logout(final Activity activity) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Welvaren.getInstance().logout(activity);
				if (mUserListener != null) {
					mUserListener.onLogout();
				}

			}
		});

	}

	/** 显示测试登录窗口 */
	private void showTestDialog(Activity activity) {
		// The dialog is created once and reused on later calls.
		if (mTestDialog == null) {
			mTestDialog = new FNTestDialog4399jm(activity);
		}
		if (!mTestDialog.isShowing()) {
			mTestDialog.show();
		}
	}

	@Override
	public void setUserListener(SsjjFNUserListener listener) {
		mUserListener = listener;
	}

	@Override
	public SsjjFNUserListener getUserListener() {
		return mUserListener;
	}

	public void setUid(String id) {
		mUid = id;
	}

	@Override
	public void pay(final Activity activity, final SsjjFNProduct product,
			final SsjjFNPayListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mActivity = activity;
				// The platform's pay starts once the order id has come back.
				SsjjFNLogManager.getInstance().getOrderId(product.uid,
						product.serverId, product.price, product.callbackInfo,
						new SsjjFNOrderListener() {
							@Override
							public void onException(SsjjFNException e) {
								Log.d("mEVDEVANOrderId", e.getMessage());
								// The listener is not null-checked here, unlike the user listener,
								// so pay needs a non-null listener.
								listener.onFailed(e.getMessage());
							}

							@Override
							public void onCompleted(Bundle values) {
								// For example, orderId "1001" and product uid "u7" give "1001_u7".
								mEVDEVANOrderId = values.getString("orderId")
										+ "_" + product.uid;
								startPay(activity, product, listener);
							}
						});
			}
		});
	}

	private void startPay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {
		int price = 0;
		try {
			// A non-integer price leaves price at 0 and still sends it. For example, "6" gives 6,
			// while "6.00" or null gives 0.
			price = Integer.valueOf(product.price);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// For example, "1001_u7" with callbackInfo "cb" gives "1001_u7SSJJcb".
		String outOrderId = mEVDEVANOrderId + "SSJJ" + product.callbackInfo;
		// The login check comes after the order id has been fetched, so an order is still
		// requested when the user is not logged in.
		if (!Welvaren.getInstance().isLogin()) {
			listener.onFailed("用户未登录");
			return;
		}
		// Sets the server id on Welvaren directly, without going through setServerId, so mServerId
		// is not updated.
		Welvaren.getInstance().setServerId(product.serverId);
		Welvaren.getInstance().pay(activity, price, outOrderId);
	}

	@Override
	public void switchUser(final Activity activity) {
		super.switchUser(activity);
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Welvaren.getInstance().switchUser(activity, mSwitchUserListener);
			}
		});
	}

	/**
	 * One shared listener is installed in login through setOnSwitchUserListener and is also passed
	 * to switchUser. Both paths therefore report through onSwitchUser and refresh the stored uid
	 * and token.
	 */
	WelvarenDialogListener mSwitchUserListener = new WelvarenDialogListener() {

		@Override
		public void onWelvarenException(WelvarenException e) {
			if (mUserListener != null) {
				mUserListener.onLoginFailed("切换账号异常： " + e.getMessage());
			}
		}

		@Override
		public void onError(DialogError e) {
			if (mUserListener != null) {
				mUserListener.onLoginFailed("切换账号错误： " + e.getMessage());
			}
		}

		@Override
		public void onComplete(Bundle values) {
			SsjjFNUser user = parseToUser(values);
			access_token = values.getString("access_token");
			mUid = user.uid;
			if (mUserListener != null) {
				mUserListener.onSwitchUser(user);
			}
		}

		@Override
		public void onCancel() {
			if (mUserListener != null) {
				mUserListener.onLoginCancel();
			}
		}
	};

	@Override
	public void showPlatformExitDialog(
			final SsjjFNExitDialogListener listener) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Welvaren.getInstance().showExitDialog(mActivity, new OnWelvarenExitDialogManagerListener() {
					@Override
					public void onShowWeb() {
						// Showing the platform's web page is reported to the game as a cancel.
						listener.onCancel();
					}

					@Override
					public void onExit() {
						listener.onExit();
					}

					@Override
					public void onCancel() {
						listener.onCancel();
					}
				});
			}
		});
	}

	@Override
	public void logLoginFinish(String uid) {
		mUid = uid;
		SsjjFNLogManager.getInstance().logLoginFinish(uid);
	}

	@Override
	public void logEnterGame(String uid, String roleName, String roleLevel, String serverId, String areaId) {
		super.logEnterGame(uid, roleName, roleLevel, serverId, areaId);
		// Entering the game pushes the server id through the same change check as the other log
		// methods.
		setServerId(serverId);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	private void startGetSupportList(final Activity activity) {
		Welvaren.getInstance().invokePlugin(activity, 1, "getSupportFuncList",
				new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						// Replies whose obj is not a SparseArray leave the previous list
						// unchanged. Returning false marks the message as not handled.
						if (msg != null && msg.obj instanceof SparseArray) {
							mAssiFuncList = (SparseArray<View.OnClickListener>) msg.obj;
						}
						return false;
					}
				});
	}

	public static SparseArray<View.OnClickListener> getAssiFuncList() {
		return mAssiFuncList;
	}

	@Override
	public void logSelectServer(String roleId, String roleName, String serverId) {
		// Uses the stored mUid rather than a uid passed by the caller.
		SsjjFNLogManager.getInstance().logSelectServer(roleId, mUid, roleName,
				serverId);
		setServerId(serverId);
		Welvaren.getInstance().logSelectServer(mActivity);
	}

	@Override
	public void logCreateRole(String uid, String roleName, String roleLevel, String serverId) {
		// The log manager gets the stored mUid, while Welvaren gets the uid passed by the caller.
		SsjjFNLogManager.getInstance().logCreateRole(roleName, mUid, serverId);
		setServerId(serverId);
		Welvaren.getInstance().logCreateRole(mActivity, uid, roleName);
	}

	@Override
	public void logRoleLevel(String roleLevel, String serverId) {
		SsjjFNLogManager.getInstance().logRoleLevel(roleLevel, mUid, serverId);
		setServerId(serverId);
		Welvaren.getInstance().logRoleLevel(mActivity, roleLevel);
	}

	private void setServerId(String serverId) {
		// Null or empty ids are ignored, and a repeated id is pushed only once. For example, "s1"
		// followed by "s1" calls Welvaren once.
		if (TextUtils.isEmpty(serverId)
				|| TextUtils.equals(serverId, mServerId)) {
			return;
		}
		LogUtil.i("set sdk serverId: " + serverId);
		this.mServerId = serverId;
		Welvaren.getInstance().setServerId(mServerId);
	}

	@Override
	public void exit(final SsjjFNExitListener listener) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The listener's onCompleted runs right after exitApp returns on the UI thread.
				Welvaren.getInstance().exitApp(mActivity);
				if (listener != null) {
					listener.onCompleted();
				}
			}
		});
	}

	@Override
	public void onStart() {
		Welvaren.getInstance().onStart();
	}

	@Override
	public void onRestart() {
		Welvaren.getInstance().onRestart();
	}

	@Override
	public void onResume() {
		Welvaren.getInstance().onResume();
	}

	@Override
	public void onPause() {
		Welvaren.getInstance().onPause();
	}

	@Override
	public void onDestroy() {
		Welvaren.getInstance().onDestroy();
	}

	@Override
	public void onStop() {
		Welvaren.getInstance().onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Welvaren.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void showFloatBar(Activity activity) {
	}
	
	@Override
	public void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener listener) {
		Log.i("evdevan", "evdevan: check update");
		if (listener == null) {
			Log.i("evdevan", "evdevan: ### updateListener is null!");
			return;
		}
		// Two wrappers share the game listener and are linked to each other. The "fn" one, with
		// logging off, goes to the base update check, and the "sy" one, with logging on, goes to
		// Welvaren's versionUpdate.
		UpdateListenerWrapper wrapper = new UpdateListenerWrapper(listener);
		UpdateListenerWrapper syWrapper = new UpdateListenerWrapper(listener);
		wrapper.setOtherListener(syWrapper);
		syWrapper.setOtherListener(wrapper);
		wrapper.enableLog(false, "fn");
		syWrapper.enableLog(true, "sy");
		super.checkAndUpdateVersion(activity, wrapper);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Welvaren.getInstance().versionUpdate(activity, syWrapper);
			}
		});
	}

	/**
	 * Missing bundle keys come back as null, and putting a null value into the JSONObject leaves
	 * that key out of ext. The platform id and tag fields are added from FNConfig and the log
	 * manager.
	 */
	private SsjjFNUser parseToUser(final Bundle bundle) {
		String username = bundle.getString("username");
		String timestamp = bundle.getString("timestamp");
		String signStr = bundle.getString("signStr");
		String suid = bundle.getString("suid");
		String targetServerId = bundle.getString("targetServerId");
		String verifyToken = bundle.getString("verifyToken");
		String accessToken = bundle.getString("access_token");
		JSONObject json = new JSONObject();
		try {
			json.put("suid", suid);
			json.put("username", username);
			json.put("timestamp", timestamp);
			json.put("signStr", signStr);
			json.put("targetServerId", targetServerId);
			json.put("verifyToken", verifyToken);
			json.put("access_token", accessToken);
			json.put("fnpid", FNConfig.fn_platformId);
			json.put("fngid", FNConfig.fn_gameId);
			json.put("fnpidraw", SsjjFNLogManager.fnPlatId);
			json.put("fntagraw", SsjjFNLogManager.fnPlatTag);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SsjjFNUser user = new SsjjFNUser();
		user.uid = suid;
		user.name = username;
		user.ext = json.toString();
		return user;
	}

	private static boolean checkRequestPermissionMethod() {
		boolean hasMethod = false;
		try {
			// The method is looked up by reflection. Any exception, such as the class or method
			// not being present, leaves hasMethod false.
			Class<?> compat = Class.forName("android.support.v4.app.ActivityCompat");
			if (compat != null) {
				if (compat.getDeclaredMethod("requestPermissions", Activity.class, String[].class, int.class)
						!= null) {
					hasMethod = true;
				}
			}
		} catch (Exception ee) {

		}
		return hasMethod;
	}

	FNTestDialog4399jm mTestDialog;
}
