/*
 * Static, mutable plugin settings; FNToolAdapter treats each protocol address as enabling its web
 * type only when non-empty.
 */
package com.lanvelor.evdevan.tool.fnpopweb;

public class FNToolConfig {
	public static String fn_pluginId = "30";
	public static String fn_pluginTag = "fnpopweb";
	public static String pluginKey = "";

	public static String secretProtocol= "http://api.example/sdk/api/privacy.php";
	public static String userProtocol= "http://api.example/sdk/api/user_agreement.php";
	public static String keFuProtocol= "";

}
