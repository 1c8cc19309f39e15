package com.dream.base.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

	/**
	 * The app's picture directory (created if needed), ending with a separator so that a file name
	 * can be appended directly. Falls back to internal storage when no external storage is there.
	 */
	public static String getImagePath(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// getExternalFilesDir returns null while shared storage is unavailable.
		if (dir == null) {
			dir = new File(context.getFilesDir(), "images");
		}
		if (!dir.exists()) {
			// The path is returned whether or not mkdirs succeeds.
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator;
	}
}
