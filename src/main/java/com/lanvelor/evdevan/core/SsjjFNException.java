package com.lanvelor.evdevan.core;

public class SsjjFNException extends Exception {
	/**
	 * Message only; order and update failures carry their text in it.
	 */
	public SsjjFNException(String message) {
		super(message);
	}
}
