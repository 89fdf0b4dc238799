/*
 * Stand-in for the Facebook Android SDK 3 (sign-in service, not rebuilt): only what FacebookHelper calls.
 */
package com.facebook;

/**
 * Who sees what the app posts.
 */
public enum SessionDefaultAudience {
	FRIENDS
}
