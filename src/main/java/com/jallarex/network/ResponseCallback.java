/*
 * A single-method callback through which ServerRequest delivers a reply body.
 */
package com.jallarex.network;

/**
 * Receives the server's reply body on the main thread; "" when the request failed.
 */
public interface ResponseCallback {
	void onResponse(String response);
}
