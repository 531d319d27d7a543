package com.lanvelor.evdevan.core.listener;

public interface SsjjFNUpdateListener {
	/** A newer version than the app's is out. */
	void onNewVersion(String version);

	/**
	 * Given whenever cmpVersion is not above 0.
	 */
	void onNotNewVersion();

	/**
	 * The text starts with "update: " when it comes from checkAndUpdateVersion.
	 */
	void onException(String msg);
}
