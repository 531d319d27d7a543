/*
 * Stand-in for the FN back end (and the platform's pay-config service), which can't be had here:
 * a small HTTP server on 127.0.0.1 that answers the calls the SDK makes from what it is sent.
 * The start example and the tests start it and point SsjjFNLang at it.
 */
package com.lanvelor.evdevan.server;

import com.melvirex.net.WelvarenPush;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FNBackEnd implements HttpHandler {
	/** Every request, its parameters with "path" added, in the order they came. */
	public final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** What the pay-config service answers: whether in-game payment is open. */
	public volatile boolean payOpen = true;
	private final HashMap<String, String> mNewestVersion = new HashMap<String, String>();
	private int mOrderSeq;
	private HttpServer mServer;

	public static FNBackEnd start() throws IOException {
		FNBackEnd backEnd = new FNBackEnd();
		backEnd.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		backEnd.mServer.createContext("/", backEnd);
		backEnd.mServer.start();
		return backEnd;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	public void stop() {
		mServer.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		Map<String, String> params = parse((query == null ? "" : query) + "&" + body.toString("UTF-8"));
		params.put("path", path);
		received.add(params);
		String answer = answer(path, params);
		byte[] bytes = answer.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private synchronized String answer(String path, Map<String, String> p) {
		String pkg = value(p, "pkgName");
		// the newest version of an app is the highest that any of its installs reported
		String version = value(p, "appVersion");
		if (version.matches("[0-9]+(\\.[0-9]+)*") && (!mNewestVersion.containsKey(pkg) || WelvarenPush.cmpVersion(version, mNewestVersion.get(pkg)) > 0)) {
			mNewestVersion.put(pkg, version);
		}
		if (path.endsWith("/api/order.php")) {
			if (value(p, "uid").isEmpty()) {
				return "{\"code\":0,\"msg\":\"uid missing\"}";
			}
			return String.format("{\"code\":1,\"orderId\":\"FN%s%06d\"}", value(p, "serverId"), ++mOrderSeq);
		} else if (path.endsWith("/api/version.php")) {
			return "{\"version\":\"" + value(mNewestVersion, pkg) + "\"}";
		} else if (path.endsWith("/sdk/api/inlinepage.php")) {
			// the page of the game's pop-ups, empty for an unknown game
			String game = value(p, "client_id");
			return game.isEmpty() ? "" : baseUrl() + "sdk/page/pop.html?client_id=" + game;
		} else if (path.startsWith("/sdk/page/")) {
			return "<html><body>pop page of game " + value(p, "client_id") + "</body></html>";
		} else if (path.endsWith("/admin/open/is_cz")) {
			return "{\"msg\":\"" + (payOpen ? "open" : "closed") + "\",\"data\":{\"open\":" + (payOpen ? 1 : 0) + "}}";
		}
		return "{\"code\":1}";
	}

	private static String value(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static Map<String, String> parse(String form) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}
}
