/*
 * Base class for map layers. Every hook here does nothing and reports not handled, so subclasses
 * override only what they need, and drawFrame simply forwards to draw.
 */
package com.tencent.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

public class Overlay {
	/**
	 * Draws with the bounds moved by dx and dy; for example, bounds 0,0,20,30 with dx 5 and dy -30
	 * draw at 5,-30,25,0.
	 */
	static void drawShifted(Canvas canvas, Drawable drawable, int dx, int dy) {
		Rect bounds = drawable.getBounds();
		drawable.setBounds(bounds.left + dx, bounds.top + dy, bounds.right + dx, bounds.bottom + dy);
		drawable.draw(canvas);
		drawable.setBounds(bounds.left - dx, bounds.top - dy, bounds.right - dx, bounds.bottom - dy);
	}
	
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
	
	public boolean drawFrame(Canvas canvas, MapView mapView, boolean shadow, long when) {
        draw(canvas, mapView, shadow);
        return false;
    }

    public boolean onTouchEvent(MotionEvent e, MapView mapView) {
        return false;
    }

    /**
     * Returning true stops MapGestureView from offering the long press to overlays earlier in the
     * list.
     */
    public boolean onLongPressAt(GeoPoint tappedCoord, MotionEvent event, MapView mapView) {
        return false;
    }

    /**
     * Returning true stops the tap search and also suppresses the onPointTapped pass.
     */
    public boolean onTap(GeoPoint tappedCoord, MapView mapView) {
        return false;
    }
    
    /**
     * Called on every overlay, but only when no overlay's onTap returned true.
     */
    public void onPointTapped(GeoPoint worldPoint) {
    	
    }
}
