package com.bralavio.ssjsdklib;

public class SDKDebug {
	public static void Log(String msg) {
	}
}
