package com.lanvelor.evdevan.core;

import android.content.Context;

import com.lanvelor.evdevan.core.entity.SsjjFNParameters;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class SsjjFNUtility {

	/** Sends the request and gives the body of the answer. */
	public static String openUrl(Context context, String url, String method, SsjjFNParameters params)
			throws SsjjFNException {
		// The context is not passed on; both timeouts are 10 seconds.
		return openUrl(url, method, params, 10000, 10000);
	}

	public static String openUrl(String url, String method, Map<String, String> params, int connTimeout,
			int readTimeout) throws SsjjFNException {
		try {
			StringBuilder query = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Pairs join with "&" in map order, with both sides URL-encoded: {a=1, b="x
					// y"} gives "a=1&b=x+y". A null value is sent empty.
					query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				}
			}
			boolean post = "POST".equalsIgnoreCase(method);
			// Any method but POST goes as GET, with the query after "?", or after "&" when the URL
			// already has a "?".
			if (!post && query.length() > 0) {
				url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(connTimeout);
			con.setReadTimeout(readTimeout);
			con.setRequestMethod(post ? "POST" : "GET");
			if (post) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = con.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			int code = con.getResponseCode();
			// Any answer but 200 is an error, for example "http 404"; other exceptions become
			// SsjjFNException with their text.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new SsjjFNException("http " + code);
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			in.close();
			con.disconnect();
			return body.toString("UTF-8");
		} catch (SsjjFNException e) {
			throw e;
		} catch (Exception e) {
			throw new SsjjFNException(e.toString());
		}
	}
}
