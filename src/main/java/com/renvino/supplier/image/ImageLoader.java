/*
 * Interface for putting pictures from urls on image views, either directly or by position in an
 * adapter whose items are the urls. It also has a static helper that frees what a view shows.
 */
package com.renvino.supplier.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;

/**
 * Loads pictures from their urls onto image views (ImageLoaderImpl does the work).
 */
public interface ImageLoader {

	/** Shows the default picture, then the one at the url once it has come. */
	void displayImage(String url, ImageView view);

	/** Shows the picture whose url is item index of the image source. */
	void loadImage(int index, ImageView view);

	void setImageSource(BaseAdapter source);

	BaseAdapter getImageSource();

	void setCacheDir(File dir);

	void setCacheEnabled(boolean enabled);

	void setDefaultImage(int resId);

	/** Frees the picture a view shows. */
	static void release(ImageView view) {
		if (view == null) {
			return;
		}
		// With the tag cleared, a picture that ImageLoaderImpl is still fetching for this view no
		// longer matches the view's tag, so it is not set.
		view.setTag(null);
		Drawable drawable = view.getDrawable();
		// The view lets go of the drawable before its bitmap is recycled, so the view never draws
		// a recycled bitmap.
		view.setImageDrawable(null);
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
}
