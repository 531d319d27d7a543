package com.welvaren.net;

public class Rsa {
	public static boolean doCheck(String content, String sign, String publicKey) { return false; }
}
