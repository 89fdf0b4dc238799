/*
 * Stand-in for the login SDK's start-up settings (sign-in service, not rebuilt): only the fields
 * the game's files set.
 */
package com.tencent.msdk.api;

public class MsdkBaseInfo {
	public String wxAppId;
	public String wxAppKey;
	public String fbAppId;
	public String fbAppKey;
	public String qkAppId;
	public String qkAppKey;
	public String offerId;
}
