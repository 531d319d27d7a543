package com.bralavio.ssjsdklib;

public abstract class SDKCallBack {
	/**
	 * funcname names the call; params carries all its data as one string.
	 */
	public abstract void CallBack(String funcname, String params);
}
