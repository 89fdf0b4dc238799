/*
 * Stores the display size in pixels as read from an activity.
 */
package com.velrito.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（像素）
 */
public class ScreenUtil {
	private int screenWidth;
	private int screenHeight;

	/** 从 activity 的显示指标读取屏幕宽高 */
	public void setWidthAndHighByActivity(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Both values stay 0 until this runs, and they reflect the orientation at the time of the
		// call.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}
}
