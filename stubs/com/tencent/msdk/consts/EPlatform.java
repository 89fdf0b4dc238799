/*
 * Stand-in for the login SDK's platform enum (sign-in service, not rebuilt): only the values and
 * members the game's files use.
 */
package com.tencent.msdk.consts;

/**
 * The sign-in platforms, each with the int value carried in LoginRet.platform.
 */
public enum EPlatform {
	ePlatform_None(0),
	ePlatform_Weixin(1),
	ePlatform_Facebook(2),
	ePlatform_Guest(3);

	private final int value;

	EPlatform(int value) {
		this.value = value;
	}

	public int val() {
		return value;
	}

	/**
	 * The platform with this value; ePlatform_None for an unknown value.
	 */
	public static EPlatform getEnum(int value) {
		for (EPlatform p : values()) {
			if (p.value == value) {
				return p;
			}
		}
		return ePlatform_None;
	}
}
