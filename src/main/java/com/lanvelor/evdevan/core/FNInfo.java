package com.lanvelor.evdevan.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.lanvelor.evdevan.platform.FNConfig;

import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

/**
 * Values of the app's FN settings file (fnconfig.properties) and of the device.
 */
public class FNInfo {
	private static Properties sProps;

	static synchronized Properties props() {
		if (sProps == null) {
			sProps = new Properties();
			// Without the file, the stream is null and load throws; the error is logged and the
			// properties stay empty, so every getValue gives "".
			try {
				InputStream in = FNInfo.class.getResourceAsStream("/fnconfig.properties");
				sProps.load(in);
				in.close();
			} catch (Exception e) {
				LogUtil.e("fnconfig.properties: " + e);
			}
		}
		return sProps;
	}

	public static String getValue(String key) {
		return props().getProperty(key, "");
	}

	public static String getFNPid() {
		return FNConfig.fn_platformId;
	}

	/**
	 * Unlike getFNPid, this is the id taken before the adapter's init could change FNConfig.
	 */
	public static String getRawFNPid() {
		return SsjjFNLogManager.fnPlatId;
	}

	/** The system's Android id, or else an id made once and kept for this install. */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			SharedPreferences sp = context.getSharedPreferences("fn_info", Context.MODE_PRIVATE);
			id = sp.getString("did", "");
			if (TextUtils.isEmpty(id)) {
				id = UUID.randomUUID().toString();
				// commit writes at once, so the id is stored before it is returned.
				sp.edit().putString("did", id).commit();
			}
		}
		return id;
	}

	public static String getDeviceName() {
		return Build.MODEL == null ? "" : Build.MODEL;
	}
}
