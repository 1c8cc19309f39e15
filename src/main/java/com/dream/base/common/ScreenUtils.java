package com.dream.base.common;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
	/**
	 * The screen size in pixels, kept by setScreenSize.
	 */
	public static int screenWidth;
	/**
	 * Both stay 0 until setScreenSize is called, and then keep the values from that call.
	 */
	public static int screenHeight;

	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel for positive values. For example, 3dp at density 1.5 is 4.5
		// + 0.5 = 5.0, giving 5.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * The status bar height from the framework dimension, or 0 when there is none.
	 */
	public static int getStatusBarHeight(Context context) {
		// Looked up by name because this framework dimension is not public API.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			return context.getResources().getDimensionPixelSize(id);
		}
		return 0;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static void setScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}
}
