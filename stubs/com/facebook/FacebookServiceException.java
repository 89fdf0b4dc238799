/*
 * Stand-in for the Facebook Android SDK 3 (sign-in service, not rebuilt): only what FacebookHelper calls.
 */
package com.facebook;

/**
 * An error the service answered, with its request error.
 */
public class FacebookServiceException extends FacebookException {
	private static final long serialVersionUID = 1L;

	private final FacebookRequestError error;

	public FacebookServiceException(FacebookRequestError error, String message) {
		super(message);
		this.error = error;
	}

	public FacebookRequestError getRequestError() {
		return error;
	}
}
