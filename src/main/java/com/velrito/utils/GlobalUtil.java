/*
 * Keeps one process-wide direction value; the setter accepts any string without checking it.
 */
package com.velrito.utils;

/**
 * 全局设置
 */
public class GlobalUtil {
	/** 屏幕方向（VelritoConstant 的 "p"、"l"、"u"），未设置时为 null */
	private static String direction;

	public static String getDirection() {
		return direction;
	}

	public static void setDirection(String direction) {
		GlobalUtil.direction = direction;
	}
}
