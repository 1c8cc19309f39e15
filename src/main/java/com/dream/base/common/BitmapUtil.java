package com.dream.base.common;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

	/**
	 * Writes the bitmap to file as a JPEG (quality 100), creating the parent directory if needed.
	 * Returns false when the bitmap is null or writing fails.
	 */
	public static boolean saveBitmapToDisk(File file, Bitmap bitmap) {
		if (file == null || bitmap == null) {
			return false;
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			// The mkdirs result is not checked. If the directory is still missing,
			// FileOutputStream throws and the method returns false.
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			// compress can return false without throwing, and that result is passed on.
			return written;
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
