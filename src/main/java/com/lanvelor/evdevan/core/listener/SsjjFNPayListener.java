package com.lanvelor.evdevan.core.listener;

public interface SsjjFNPayListener {
	/**
	 * Only failure has a callback, carrying its message.
	 */
	void onFailed(String msg);
}
