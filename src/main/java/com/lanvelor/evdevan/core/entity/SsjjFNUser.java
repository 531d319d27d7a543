package com.lanvelor.evdevan.core.entity;

/**
 * Passed to the user listener on login and on switching user.
 */
public class SsjjFNUser {
	public String uid;
	public String name;
	/** JSON with the platform's login fields, for verification on the game's server. */
	public String ext;
}
