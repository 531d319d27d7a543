package com.lanvelor.evdevan.core;

import android.content.Context;
import android.os.Bundle;

import com.lanvelor.evdevan.core.http.FNHttp;
import com.lanvelor.evdevan.core.http.FNHttpBeforeRequestListener;
import com.lanvelor.evdevan.core.http.FNHttpOnResponseListener;
import com.lanvelor.evdevan.core.http.FNHttpRequest;
import com.lanvelor.evdevan.core.http.FNHttpResponse;
import com.lanvelor.evdevan.core.listener.SsjjFNOrderListener;
import com.lanvelor.evdevan.lang.SsjjFNLang;
import com.lanvelor.evdevan.platform.FNConfig;

import org.json.JSONObject;

/**
 * Sends the FN logs and order requests to the FN back end.
 */
public class SsjjFNLogManager {
	/** The platform id and tag as the platform adapter set them, before its init changed them. */
	public static String fnPlatId = "";
	public static String fnPlatTag = "";

	private static final SsjjFNLogManager instance = new SsjjFNLogManager();
	private Context mContext;

	public static SsjjFNLogManager getInstance() {
		return instance;
	}

	public void logAppOpen(Context context) {
		// mContext is set only here, and post needs it for the device id and package name, so this
		// must run before any other log or order call.
		mContext = context.getApplicationContext();
		log("appOpen");
	}

	public void logBeforeLogin() {
		log("beforeLogin");
	}

	public void logLoginFinish(String uid) {
		log("loginFinish", "uid", uid);
	}

	public void logSelectServer(String roleId, String uid, String roleName, String serverId) {
		log("selectServer", "roleId", roleId, "uid", uid, "roleName", roleName, "serverId", serverId);
	}

	public void logCreateRole(String roleName, String uid, String serverId) {
		log("createRole", "roleName", roleName, "uid", uid, "serverId", serverId);
	}

	public void logRoleLevel(String roleLevel, String uid, String serverId) {
		log("roleLevel", "roleLevel", roleLevel, "uid", uid, "serverId", serverId);
	}

	public void sendEvent(Context context, String event, String value) {
		log("event", "name", event, "value", value);
	}

	/** Sends a log of the given type with key/value pairs and the app's common values. */
	public void log(final String type, final String... pairs) {
		// Logs pass no listener, so their answer is dropped.
		post("api/log.php", pairs, type, null);
	}

	/** Asks the back end for an order id; the answer comes as onCompleted with "orderId". */
	public void getOrderId(String uid, String serverId, String price, String callbackInfo,
			final SsjjFNOrderListener listener) {
		post("api/order.php", new String[] { "uid", uid, "serverId", serverId, "price", price,
				"callbackInfo", callbackInfo }, "order", new FNHttpOnResponseListener() {
			@Override
			public void onResponse(FNHttpResponse response) {
				// Runs on the main thread. Back-end and request errors reach the listener as they
				// are; any other error is wrapped with "order: ".
				try {
					if (!response.isSucc()) {
						throw new SsjjFNException((String) response.data);
					}
					JSONObject json = new JSONObject((String) response.data);
					if (!json.has("orderId")) {
						// a refused order: the back end tells why in "msg"
						throw new SsjjFNException(json.optString("msg"));
					}
					Bundle values = new Bundle();
					values.putString("orderId", json.getString("orderId"));
					listener.onCompleted(values);
				} catch (SsjjFNException e) {
					listener.onException(e);
				} catch (Exception e) {
					listener.onException(new SsjjFNException("order: " + e.getMessage()));
				}
			}
		});
	}

	void post(String path, final String[] pairs, final String type, FNHttpOnResponseListener onResponse) {
		FNHttp.create().url(SsjjFNLang.concat(SsjjFNLang.URL_FNAPI, path)).beforeRequestAsync(new FNHttpBeforeRequestListener() {
			@Override
			public void beforeRequest(FNHttpRequest request) {
				// Common values go in first; a pair with the same key replaces the value but keeps
				// its place.
				request.addParam("type", type);
				request.addParam("client_id", FNConfig.fn_gameId);
				request.addParam("fnpid", FNConfig.fn_platformId);
				request.addParam("fnpidraw", fnPlatId);
				request.addParam("did", getmDid());
				request.addParam("pkgName", mContext.getPackageName());
				request.addParam("appVersion", getAppVersion());
				// An odd last key with no value is dropped: ("uid","7","x") sends only uid=7.
				for (int i = 0; i + 1 < pairs.length; i += 2) {
					request.addParam(pairs[i], pairs[i + 1]);
				}
			}
		}).onResponse(onResponse).exec(mContext);
	}

	public String getSyChannel() {
		return FNInfo.getValue("channel");
	}

	public String getmDid() {
		return FNInfo.getDeviceId(mContext);
	}

	public String getAppVersion() {
		try {
			// Any failure, a missing context included, gives "".
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
