package com.velrito.efunfunplatformbasesdk.util;

/**
 * 屏幕方向配置值（manifest meta-data "com.velrito.direction"）
 */
public class VelritoConstant {
	/** 竖屏 */
	public static final String PORTRAIT = "p";
	/** 横屏 */
	public static final String LANDSCAPE = "l";
	/** 不指定 */
	public static final String UNSPECIFIED = "u";
}
