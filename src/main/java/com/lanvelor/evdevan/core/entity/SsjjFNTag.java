package com.lanvelor.evdevan.core.entity;

public class SsjjFNTag {
	/**
	 * The name of showPlatformExitDialog as a string constant.
	 */
	public static final String FUNC_showPlatformExitDialog = "showPlatformExitDialog";
}
