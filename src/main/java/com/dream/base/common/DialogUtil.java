package com.dream.base.common;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.res.R;

/**
 * The loading dialog of the base screens: a spinning ProgressBar on a transparent, untitled window.
 */
public class DialogUtil {

	/**
	 * A new, not yet shown loading dialog. Mode 0 is the only mode: a spinner that the back key
	 * can cancel.
	 */
	public static Dialog getLoadingDialog(Activity activity, int mode) {
		// The style supplies the transparent, untitled window.
		Dialog dialog = new Dialog(activity, R.style.base_loading_dialog);
		FrameLayout content = new FrameLayout(activity);
		ProgressBar progressBar = new ProgressBar(activity);
		progressBar.setIndeterminate(true);
		content.addView(progressBar, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		dialog.setContentView(content);
		// The back key cancels the dialog, but touches outside it are ignored, so a stray tap does
		// not hide the spinner.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * Same as mode 0.
	 */
	public static Dialog getLoadingDialog(Activity activity) {
		return getLoadingDialog(activity, 0);
	}

	/**
	 * Dismisses the dialog if it exists and is showing.
	 */
	public static void dismissDialog(Dialog dialog) {
		// Dialogs that were never shown or are already closed are skipped.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
