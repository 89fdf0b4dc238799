/*
 * Stand-in for the login SDK's share result (sign-in service, not rebuilt): only the fields the
 * game's files use.
 */
package com.tencent.msdk.api;

public class ShareRet {
	public int flag;
	public String desc;
	/** EPlatform value. */
	public int platform;
}
