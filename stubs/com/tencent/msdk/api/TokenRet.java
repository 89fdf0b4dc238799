/*
 * Stand-in for the login SDK's token record (sign-in service, not rebuilt): only the fields the
 * game's files use.
 */
package com.tencent.msdk.api;

/**
 * One token of a login. In this stand-in every platform keeps its access token as type 6 and its
 * pay token as type 7 (the types FacebookHelper writes).
 */
public class TokenRet {
	public int type;
	public String value;
	/** Seconds since the epoch. */
	public long expiration;
}
