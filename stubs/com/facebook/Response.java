/*
 * Stand-in for the Facebook Android SDK 3 (sign-in service, not rebuilt): only what FacebookHelper calls.
 */
package com.facebook;

/**
 * A request's answer: its raw text, and an error when it failed.
 */
public class Response {
	private final String rawResponse;
	private final FacebookRequestError error;

	public Response(String rawResponse, FacebookRequestError error) {
		this.rawResponse = rawResponse;
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}

	public String getRawResponse() {
		return rawResponse;
	}
}
