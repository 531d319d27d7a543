package com.lanvelor.evdevan.core;

import java.util.HashMap;

/**
 * Parameters passed between the game and the SDK: strings and, separately, objects.
 */
public class SsjjFNParams {
	/**
	 * Strings and objects are kept apart, so one key may hold both; get and getObj give null for a
	 * missing key.
	 */
	private final HashMap<String, String> mValues = new HashMap<String, String>();
	private final HashMap<String, Object> mObjects = new HashMap<String, Object>();

	public void put(String key, String value) {
		mValues.put(key, value);
	}

	/**
	 * Same as put: an existing key's value is replaced.
	 */
	public void add(String key, String value) {
		put(key, value);
	}

	public String get(String key) {
		return mValues.get(key);
	}

	public void addObj(String key, Object value) {
		mObjects.put(key, value);
	}

	public Object getObj(String key) {
		return mObjects.get(key);
	}

	public void clear() {
		mValues.clear();
		mObjects.clear();
	}
}
