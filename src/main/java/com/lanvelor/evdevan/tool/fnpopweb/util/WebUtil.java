package com.lanvelor.evdevan.tool.fnpopweb.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebUtil {
	/**
	 * UTF-8 form encoding of one value.
	 */
	public static String urlEncode(String s) {
		try {
			// Form encoding: "a b&c" becomes "a+b%26c".
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always available, so this fallback is only formal.
			return s;
		}
	}

	/**
	 * The bundle's strings as "key=value&key=value", keys and values encoded.
	 */
	public static String encodeUrl(Bundle params) {
		StringBuilder sb = new StringBuilder();
		// Bundle key order is not fixed, so the pair order can vary; {a:"1 2"} gives "a=1+2".
		for (String key : params.keySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(urlEncode(key)).append("=").append(urlEncode(params.getString(key)));
		}
		return sb.toString();
	}

	/**
	 * Hands the url to the system's browser.
	 */
	public static void openUrlBySystemBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Needed when context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
