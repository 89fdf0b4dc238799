/*
 * Stand-in for the Facebook Android SDK 3 (sign-in service, not rebuilt): only what FacebookHelper calls.
 */
package com.facebook;

/**
 * The user canceled a login or a dialog.
 */
public class FacebookOperationCanceledException extends FacebookException {
	private static final long serialVersionUID = 1L;

	public FacebookOperationCanceledException() {
		super();
	}

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
