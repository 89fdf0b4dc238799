/*
 * Stand-in for the login SDK's relation result (sign-in service, not rebuilt): only the field the
 * game's files use.
 */
package com.tencent.msdk.remote.api;

public class RelationRet {
	public String desc;
}
