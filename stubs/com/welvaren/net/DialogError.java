/* Stand-in for the 4399 platform SDK's dialog error (the platform's sign-in service can't be had here). */
package com.welvaren.net;

public class DialogError extends Exception {
	public DialogError(String message) {
		super(message);
	}
}
