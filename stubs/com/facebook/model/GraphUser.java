/*
 * Stand-in for the Facebook Android SDK 3 (sign-in service, not rebuilt): only what FacebookHelper calls.
 */
package com.facebook.model;

/**
 * The user a "me" request answers.
 */
public interface GraphUser {
	String getId();
}
