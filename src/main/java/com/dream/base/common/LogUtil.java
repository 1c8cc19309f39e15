/*
 * Each method reads BaseApplication.debugMode on every call, so switching the flag at runtime
 * takes effect at once for later messages.
 */
package com.dream.base.common;

import android.util.Log;

import com.dream.base.BaseApplication;

/**
 * android.util.Log, written only while BaseApplication.debugMode is on. The one-argument forms use
 * a fixed tag.
 */
public class LogUtil {
	private static final String DEFAULT_TAG = "LogUtil";

	public static void i(String tag, String msg) {
		if (BaseApplication.debugMode) {
			// String.valueOf turns a null message into the text null before it reaches Log.
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		i(DEFAULT_TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (BaseApplication.debugMode) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void d(String msg) {
		d(DEFAULT_TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (BaseApplication.debugMode) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(DEFAULT_TAG, msg);
	}
}
