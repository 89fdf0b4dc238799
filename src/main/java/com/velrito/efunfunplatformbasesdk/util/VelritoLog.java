/*
 * All three levels share one static switch and write to android.util.Log only while it is on.
 */
package com.velrito.efunfunplatformbasesdk.util;

import android.util.Log;

/**
 * 日志：只有 setInDevelope(true) 之后才写到 android.util.Log。
 */
public class VelritoLog {
	/**
	 * The switch is static, so it covers every tag in the process, and it starts off.
	 */
	private static boolean inDevelope = false;

	public static void setInDevelope(boolean isInDevelope) {
		inDevelope = isInDevelope;
	}

	public static void e(String tag, String msg) {
		if (inDevelope) {
			Log.e(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (inDevelope) {
			Log.w(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (inDevelope) {
			Log.i(tag, msg);
		}
	}
}
