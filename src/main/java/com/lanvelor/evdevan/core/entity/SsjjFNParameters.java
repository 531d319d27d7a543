package com.lanvelor.evdevan.core.entity;

import java.util.LinkedHashMap;

/**
 * Request parameters, kept in the order they were added.
 */
public class SsjjFNParameters extends LinkedHashMap<String, String> {
	/**
	 * Same as put: a repeated key keeps its first place and takes the new value.
	 */
	public void add(String key, String value) {
		put(key, value);
	}
}
