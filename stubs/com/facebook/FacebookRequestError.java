/*
 * Stand-in for the Facebook Android SDK 3 (sign-in service, not rebuilt): only what FacebookHelper calls.
 */
package com.facebook;

/**
 * The error of a request: a code, a message and the exception made from them.
 */
public class FacebookRequestError {
	private final int errorCode;
	private final String errorMessage;
	private final FacebookException exception;

	public FacebookRequestError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.exception = new FacebookServiceException(this, errorMessage);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public FacebookException getException() {
		return exception;
	}
}
