package com.dream.base.common;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * Shows msg as a short toast. A null context does nothing; a null message shows an empty text.
	 */
	public static void showShort(Context context, String msg) {
		if (context == null) {
			return;
		}
		// Must be called on a thread with a Looper, normally the main thread.
		Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
	}
}
