package com.lanvelor.evdevan.core.log2;

import com.lanvelor.evdevan.core.FNInfo;
import com.lanvelor.evdevan.core.SsjjFNLogManager;

public class FNLog2Manager {
	private static final FNLog2Manager instance = new FNLog2Manager();

	public static FNLog2Manager getInstance() {
		return instance;
	}

	/** On when the settings say log2=1. */
	public boolean isEnableLog2() {
		return "1".equals(FNInfo.getValue("log2"));
	}

	/**
	 * Sent as log type "register"; this method does not check isEnableLog2 itself.
	 */
	public void logRegister(String uid, String name) {
		SsjjFNLogManager.getInstance().log("register", "uid", uid, "username", name);
	}
}
