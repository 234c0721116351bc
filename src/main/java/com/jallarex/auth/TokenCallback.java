/*
 * A single-method callback through which TokenFetcher hands back the fetched token.
 */
package com.jallarex.auth;

/**
 * Receives the account's auth token on the main thread; null when none came.
 */
public interface TokenCallback {
	void onToken(String token);
}
