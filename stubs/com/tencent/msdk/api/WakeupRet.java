/*
 * Stand-in for the login SDK's wake-up result (sign-in service, not rebuilt): only the field the
 * game's files use.
 */
package com.tencent.msdk.api;

public class WakeupRet {
	public String desc;
}
