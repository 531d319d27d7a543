package com.lanvelor.evdevan.lang;

/**
 * Base URLs of the FN back end; both end with "/" and may be pointed at another server.
 */
public class SsjjFNLang {
	public static String URL_FNS = "http://api.example/";
	public static String URL_FNAPI = "http://api.example/";

	/** Joins a base URL and a path with exactly one "/" between them. */
	public static String concat(String base, String path) {
		// For example, ("a/", "/b"), ("a/", "b") and ("a", "b") all give "a/b".
		if (base.endsWith("/") && path.startsWith("/")) {
			return base + path.substring(1);
		}
		if (base.endsWith("/") || path.startsWith("/")) {
			return base + path;
		}
		return base + "/" + path;
	}
}
