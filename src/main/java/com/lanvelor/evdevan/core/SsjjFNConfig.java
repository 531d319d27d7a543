package com.lanvelor.evdevan.core;

public class SsjjFNConfig {
	private static final SsjjFNConfig instance = new SsjjFNConfig();

	public static SsjjFNConfig getInstance() {
		return instance;
	}

	/** Whether the feature's number is in the settings' "disabled" list. */
	public boolean isDisabled(int feature) {
		// For example, disabled=3, 7 makes isDisabled(7) true; spaces around items are trimmed.
		for (String item : FNInfo.getValue("disabled").split(",")) {
			if (item.trim().equals(String.valueOf(feature))) {
				return true;
			}
		}
		return false;
	}
}
