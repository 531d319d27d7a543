/*
 * Holds static platform settings that the adapter constructor copies into FNConfig and that init
 * passes to Welvaren as client id and key.
 */
package com.lanvelor.evdevan.platform;

public class FNConfig4399jm {
	public static String fn_gameId = "YOUR_GAME_ID";//游戏ID
	public static String fn_platformId = "274";// 平台ID
	public static String fn_platformTag = "4399jm";// 平台TAG
	public static String CLIENT_ID =  "YOUR_CLIENT_ID";// 申请成功的ID
	public static String CLIENT_KEY = "YOUR_CLIENT_KEY";// 申请成功的KEY
	public static String GAME_TAG =  "demo";//申请成功的GAME_TAG
}
