package com.lanvelor.evdevan;

import com.lanvelor.evdevan.lang.SsjjFNLang;
import com.lanvelor.evdevan.server.FNBackEnd;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

/** The host's part: the FN back-end stand-in on 127.0.0.1, with SsjjFNLang and https calls sent to it. */
public class FNTestSupport {
	public static FNBackEnd startBackEnd() throws IOException {
		FNBackEnd backEnd = FNBackEnd.start();
		SsjjFNLang.URL_FNS = backEnd.baseUrl();
		SsjjFNLang.URL_FNAPI = backEnd.baseUrl();
		System.setProperty("fn.backend", backEnd.baseUrl());
		try {
			URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
				@Override
				public URLStreamHandler createURLStreamHandler(String protocol) {
					return !"https".equals(protocol) ? null : new URLStreamHandler() {
						@Override
						protected URLConnection openConnection(URL u) throws IOException {
							return new URL(System.getProperty("fn.backend") + u.getFile().substring(1)).openConnection();
						}
					};
				}
			});
		} catch (Error alreadySet) {
		}
		return backEnd;
	}
}
