/*
 * Draws one bitmap with its top-left corner at the point a subclass supplies through
 * getScreenPosition. drawFrame draws nothing and returns false while the bitmap is null.
 */
package com.tencent.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

abstract class BitmapOverlay extends DrawableOverlay {
	protected Bitmap bitmap;
	protected MapContext mapContext;

	
	public BitmapOverlay(MapContext mapContext, Bitmap bitmap) {
		this.mapContext = mapContext;
		this.bitmap = bitmap;
	}
	protected abstract Point getScreenPosition();

	/**
	 * Bounds span the bitmap's size from the subclass position; for example, a 32x32 bitmap at
	 * (10, 20) gives the rectangle (10, 20, 42, 52).
	 */
	private Rect getBounds() {
		Point point = getScreenPosition();
		if (bitmap == null)
			return null;
		Rect rect = new Rect(point.x, point.y, point.x + bitmap.getWidth(),
				point.y + bitmap.getHeight());
		return rect;
	}

	@Override
	public boolean drawFrame(Canvas canvas, MapView mapView, boolean shadow,
			long when) {
		if (bitmap == null)
			return false;
		canvas.drawBitmap(bitmap, getBounds().left, getBounds().top, null);
		return true;
	}


}
