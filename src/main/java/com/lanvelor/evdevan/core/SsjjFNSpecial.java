package com.lanvelor.evdevan.core;

import android.app.Activity;

/**
 * Hands the game's special API calls to the platform's registered special adapter.
 */
public class SsjjFNSpecial {
	private static final SsjjFNSpecial instance = new SsjjFNSpecial();
	private SsjjFNSpecialAdapter mAdapter;

	public static SsjjFNSpecial getInstance() {
		return instance;
	}

	public void setSpecialAdapter(SsjjFNSpecialAdapter adapter) {
		// Set by SsjjFNSDK.init. Until then, isSurportApi is false and invoke does nothing, and
		// its listener is never called.
		mAdapter = adapter;
	}

	public boolean isSurportApi(String api) {
		return mAdapter != null && mAdapter.isSurportApi(api);
	}

	public void invoke(Activity activity, String api, SsjjFNParams params, SsjjFNListener listener) {
		if (mAdapter != null) {
			mAdapter.invoke(activity, api, params, listener);
		}
	}
}
