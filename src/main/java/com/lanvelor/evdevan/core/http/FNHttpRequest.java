package com.lanvelor.evdevan.core.http;

import com.lanvelor.evdevan.core.entity.SsjjFNParameters;

public class FNHttpRequest {
	/**
	 * Package-private so FNHttp can send it; a repeated key replaces its value.
	 */
	final SsjjFNParameters params = new SsjjFNParameters();

	public void addParam(String key, String value) {
		params.add(key, value);
	}
}
