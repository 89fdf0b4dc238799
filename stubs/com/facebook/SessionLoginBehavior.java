/*
 * Stand-in for the Facebook Android SDK 3 (sign-in service, not rebuilt): only what FacebookHelper calls.
 */
package com.facebook;

/**
 * How the login is shown: the Facebook app, falling back to a web login.
 */
public enum SessionLoginBehavior {
	SSO_WITH_FALLBACK
}
