/*
 * Shows and hides the soft keyboard for an EditText through the InputMethodManager system service.
 */
package com.dream.base.common;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtil {

	/**
	 * Focuses the field and shows the soft keyboard for it.
	 */
	public static void openKeybord(EditText editText, Context context) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Focus comes first because showSoftInput acts on a view that has input focus.
		editText.requestFocus();
		if (manager != null) {
			manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void closeKeybord(EditText editText, Context context) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null) {
			// Any view's window token names the window; flags 0 hides the keyboard however it was
			// shown.
			manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
}
