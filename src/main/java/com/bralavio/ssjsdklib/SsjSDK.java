package com.bralavio.ssjsdklib;

public class SsjSDK {
	/**
	 * One shared instance; the launcher activity fills its fields in onCreate.
	 */
	private static final SsjSDK instance = new SsjSDK();
	public int iconId;
	public Class<?> ActiveClass;
	public SDKCallBack callBack;

	public static SsjSDK getInstance() {
		return instance;
	}
}
