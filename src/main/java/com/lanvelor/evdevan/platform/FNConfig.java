package com.lanvelor.evdevan.platform;

/**
 * The ids that the FN SDK reports for the running platform; set from FNConfig4399jm when the
 * adapter is created and changed again by its init.
 */
public class FNConfig {
	/**
	 * Start as empty strings, not null, so reads before they are set get "".
	 */
	public static String fn_gameId = "";
	public static String fn_platformId = "";
	public static String fn_platformTag = "";
}
