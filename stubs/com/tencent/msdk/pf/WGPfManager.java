/*
 * Stand-in for the login SDK's channel manager (sign-in service, not rebuilt): only what
 * FacebookHelper calls.
 */
package com.tencent.msdk.pf;

public class WGPfManager {
	/** This build's channel; the game activity's channelId is 0 too. */
	public static final String CHANNEL_ID = "0";

	private static WGPfManager instance;

	public static WGPfManager getInstance() {
		if (instance == null) {
			instance = new WGPfManager();
		}
		return instance;
	}

	public String getChannelId() {
		return CHANNEL_ID;
	}
}
