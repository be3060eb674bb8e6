/*
 * Gives a named cache folder, preferring the external cache. Prepares pictures for upload by
 * downsampling them, encoding them as JPEG and saving them under a name taken from the current
 * time.
 */
package com.renvino.supplier.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The image cache folder, and pictures made ready for upload.
 */
public class ImageUtils {

	private static final int MAX_SIDE = 1024;

	public static File getCacheDir(Context context, String name) {
		File base = context.getExternalCacheDir();
		if (base == null) {
			// Falls back to the internal cache when external storage isn't available.
			base = context.getCacheDir();
		}
		File dir = new File(base, name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Scales the picture down to at most 1024 pixels a side, saves it as a JPEG in the app's
	 * upload folder and returns that file's path; null when the picture can't be read.
	 */
	public static String compressAndSaveImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A file that can't be decoded leaves the size at zero or below.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles the power-of-two sample until the longer side fits; for example, 3000 px goes
		// through samples 1, 2 and 4, giving 750.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory() + "/renvino/upload");
		dir.mkdirs();
		// Named by the current milliseconds, so each call writes a new file.
		File out = new File(dir, System.currentTimeMillis() + ".jpg");
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
			return out.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The bitmap is recycled on every path once encoding has been tried.
			bitmap.recycle();
			try {
				if (stream != null) stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
