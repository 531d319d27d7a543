package com.lanvelor.evdevan.core.listener;

import android.os.Bundle;

import com.lanvelor.evdevan.core.SsjjFNException;

public interface SsjjFNOrderListener {
	/**
	 * Comes on the main thread, with the id under "orderId".
	 */
	void onCompleted(Bundle values);

	void onException(SsjjFNException e);
}
