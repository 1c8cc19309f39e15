package com.dream.base.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class AsocialShareUtil {

	/**
	 * Scales the bitmap down to fit within maxWidth x maxHeight (keeping its aspect ratio), then
	 * lowers the JPEG quality until it is at most maxKb kilobytes (or the quality reaches 10), and
	 * returns the decoded result.
	 */
	public static Bitmap compressBmpSize(Bitmap bitmap, int maxKb, float maxWidth, float maxHeight) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Never upscales, because the scale is capped at 1. For example, 2000x1000 fitted into
		// 1000x1000 gives a scale of 0.5, so the result is 1000x500.
		float scale = Math.min(1f, Math.min(maxWidth / width, maxHeight / height));
		Bitmap scaled = bitmap;
		if (scale < 1f) {
			scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
					Math.max(1, Math.round(height * scale)), true);
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Integer kilobytes, so 1.9 KB counts as 1. The loop stops at quality 10 even if the
		// output is still larger than maxKb.
		while (out.size() / 1024 > maxKb && quality > 10) {
			quality -= 10;
			out.reset();
			scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		byte[] bytes = out.toByteArray();
		Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		// If decoding fails, the scaled bitmap is returned without recompression.
		return result == null ? scaled : result;
	}
}
