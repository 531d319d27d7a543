package com.lanvelor.evdevan.core;

import android.app.Activity;

/**
 * A platform's special APIs, reached through SsjjFNSpecial.
 */
public abstract class SsjjFNSpecialAdapter {

	/** Called once the platform adapter exists; a platform's special adapter sets itself up here. */
	public void init(Activity activity, SsjjFNAdapter adapter) {
	}

	public abstract boolean isSurportApi(String api);

	public abstract void invoke(Activity activity, String api, SsjjFNParams params, SsjjFNListener listener);

	/**
	 * Same test as SsjjFNAdapter.isIn, so no names gives false.
	 */
	protected boolean isIn(String name, String... names) {
		return SsjjFNAdapter.isIn(name, names);
	}
}
