/* Stand-in for the 4399 platform SDK's exception (the platform's service can't be had here). */
package com.welvaren.net;

public class WelvarenException extends Exception {
	public WelvarenException(String message) {
		super(message);
	}
}
