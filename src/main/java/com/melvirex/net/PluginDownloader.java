package com.melvirex.net;

import android.content.Context;
import android.os.AsyncTask;

public class PluginDownloader extends AsyncTask<String, Void, PluginConfig> {
	public PluginDownloader(Context context, PluginDownloadCallback callback) {
	}

	@Override
	protected PluginConfig doInBackground(String... json) {
		return null;
	}
}
