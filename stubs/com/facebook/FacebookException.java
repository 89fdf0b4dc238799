/*
 * Stand-in for the Facebook Android SDK 3 (sign-in service, not rebuilt): only what FacebookHelper calls.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookException() {
		super();
	}

	public FacebookException(String message) {
		super(message);
	}
}
