package com.lanvelor.evdevan.core.listener;

public interface SsjjFNExitListener {
	/**
	 * The only callback; exit has no failure path here.
	 */
	void onCompleted();
}
