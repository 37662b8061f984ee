package kpop.teentop.cap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Decodes pictures scaled to a given height, and cuts them to circles.
 */
public class BitmapManager {

	/**
	 * Decodes a drawable resource so that its height is size pixels, keeping the aspect. Returns
	 * null when the resource is not a bitmap.
	 */
	public static Bitmap resizeBitmap(Context context, int size, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		options.inSampleSize = sampleSize(options.outHeight, size);
		options.inJustDecodeBounds = false;
		return scale(BitmapFactory.decodeResource(context.getResources(), resId, options), size);
	}

	/**
	 * The same for an image file. Returns null when the file is missing or not an image.
	 */
	public static Bitmap resizeBitmap(Context context, int size, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options.outHeight, size);
		options.inJustDecodeBounds = false;
		return scale(BitmapFactory.decodeFile(path, options), size);
	}

	/**
	 * The largest power of two that still leaves the picture at least size pixels high, so that
	 * a large picture is sampled down while it is decoded.
	 */
	private static int sampleSize(int height, int size) {
		int sample = 1;
		while (size > 0 && height / (sample * 2) >= size)
			sample *= 2;
		return sample;
	}

	private static Bitmap scale(Bitmap bitmap, int size) {
		if (bitmap == null || size <= 0 || bitmap.getHeight() == size)
			return bitmap;
		int width = Math.max(1, bitmap.getWidth() * size / bitmap.getHeight());
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, size, true);
		if (scaled != bitmap)
			bitmap.recycle();
		return scaled;
	}

	/**
	 * The centre of the picture cut to a circle on a transparent square. A null bitmap throws,
	 * which the callers take as "fall back to the built-in icon".
	 */
	public static Bitmap getCircleBitmap(Context context, Bitmap bitmap) {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - side) / 2;
		int top = (bitmap.getHeight() - side) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), new Rect(0, 0, side, side), paint);
		return output;
	}
}
