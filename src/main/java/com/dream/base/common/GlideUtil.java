/*
 * Loads an image from a URL string or a Uri into an ImageView through Glide, passing the decoded
 * bitmap through a private transformation that draws the bitmap's centre square as a circle. The
 * transformation reuses a bitmap from Glide's pool when one of the right size is free and
 * allocates one otherwise.
 */
package com.dream.base.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide loads with a circle crop.
 */
public class GlideUtil {

	public static void loadCircleImage(Context context, ImageView imageView, String url) {
		// A new transformation is made on each call; its fixed getId gives every instance the same
		// identity in Glide's cache keys.
		Glide.with(context).load(url).bitmapTransform(new CircleTransform(context)).into(imageView);
	}

	public static void loadCircleImage(Context context, ImageView imageView, Uri uri) {
		Glide.with(context).load(uri).bitmapTransform(new CircleTransform(context)).into(imageView);
	}

	/**
	 * Crops the centre square of the bitmap into a circle.
	 */
	private static class CircleTransform extends BitmapTransformation {

		CircleTransform(Context context) {
			super(context);
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
			// For a 300x200 bitmap, size is 200, x is 50 and y is 0, so the shader is shifted 50
			// px left and the middle 200x200 square lands under the circle.
			int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
			int x = (toTransform.getWidth() - size) / 2;
			int y = (toTransform.getHeight() - size) / 2;

			Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
			// The pool returns null when it holds no free bitmap of this size and config.
			if (result == null) {
				result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			}
			Canvas canvas = new Canvas(result);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			if (x != 0 || y != 0) {
				Matrix matrix = new Matrix();
				matrix.setTranslate(-x, -y);
				shader.setLocalMatrix(matrix);
			}
			paint.setShader(shader);
			float radius = size / 2f;
			// Centre and radius are both size/2, so the circle touches all four edges and the
			// corners stay unpainted.
			canvas.drawCircle(radius, radius, radius, paint);
			return result;
		}

		@Override
		public String getId() {
			// A constant id, so Glide treats every CircleTransform as the same transformation when
			// caching results.
			return "com.dream.base.common.GlideUtil.CircleTransform";
		}
	}
}
