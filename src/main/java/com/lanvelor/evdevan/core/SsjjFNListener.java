package com.lanvelor.evdevan.core;

/**
 * Generic callback of the FN SDK: a code, a description and the result parameters.
 */
public interface SsjjFNListener {
	/**
	 * FNEventManager always passes code 1 and the event name as desc.
	 */
	void onCallback(int code, String desc, SsjjFNParams params);
}
