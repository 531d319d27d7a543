package com.lanvelor.evdevan.core.listener;

public interface SsjjFNInitListener {
	/**
	 * Only success has a callback; the plug-in's init gets a null listener.
	 */
	void onSucceed();
}
