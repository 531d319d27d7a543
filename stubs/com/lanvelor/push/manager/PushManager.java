// Stand-in for the push plug-in com.lanvelor.push.manager.PushManager (shipped as push.zip) and the
// push server behind it, which can't be had here. WelvarenPush reaches it by reflection through the
// plug-in class loader's parent. It keeps the service state and the tags, registers the app with a
// uid made on its first start and kept in the app's settings, and logs what it does (also to a file
// once initFLog turned the file log on).
package com.lanvelor.push.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

public class PushManager {
	public String VERSION = "3.0.1.2";

	private final HashMap<String, String> tags = new HashMap<String, String>();
	private String server;
	private boolean bound;
	private File logFile;

	public void startPushService(Context context, String serverAddress, String appId, String appKey, String oemId, String oemKey) {
		server = serverAddress;
		bound = true;
		SharedPreferences sp = context.getSharedPreferences("push_manager", 0);
		if (!sp.contains("uid")) {
			sp.edit().putString("uid", appId + "-" + UUID.randomUUID()).commit();
		}
		log("service started on " + serverAddress + " for app " + appId + " (oem " + oemId + ")");
	}

	public void stopPushService(Context context) {
		log("service stopped on " + server);
		server = null;
	}

	public void unBindService(Context context) {
		if (bound) {
			bound = false;
			log("service unbound");
		}
	}

	public String GetAppUid(Context context) {
		return context.getSharedPreferences("push_manager", 0).getString("uid", "");
	}

	// a tag goes to the server, so it is kept only while the service runs
	public boolean SetTag(String key, String value) {
		if (server == null) {
			return false;
		}
		tags.put(key, value);
		log("tag " + key + "=" + value);
		return true;
	}

	public HashMap getTag() {
		return new HashMap<String, String>(tags);
	}

	public String GetVersion() {
		return VERSION;
	}

	public void initFLog(Context context, boolean isDebug) {
		logFile = isDebug ? new File(context.getFilesDir(), "push_flog.txt") : null;
	}

	private void log(String msg) {
		Log.i("PushManager", msg);
		if (logFile != null) {
			try {
				FileWriter out = new FileWriter(logFile, true);
				out.write(msg + "\n");
				out.close();
			} catch (IOException e) {
				Log.e("PushManager", "file log", e);
			}
		}
	}
}
