package com.lanvelor.evdevan.core.http;

/** Fills the request's parameters; called off the main thread. */
public interface FNHttpBeforeRequestListener {
	/**
	 * Anything thrown here fails the request, and its message becomes the response data.
	 */
	void beforeRequest(FNHttpRequest httpRequest);
}
