/*
 * Off-screen drawing surface. resize allocates a bitmap of the given size and config with a canvas
 * over it, and draw lets a CanvasDrawer paint into it. resize must be called before draw, because
 * canvas starts null.
 */
package com.tencent.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

final class CanvasBuffer {
    protected Canvas canvas;
    protected Bitmap bitmap;
    protected Bitmap.Config config;

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final void resize(int w, int h) {
        if (bitmap != null) {
            // Recycling frees the old pixels, so a bitmap returned earlier by getBitmap must no
            // longer be used.
            bitmap.recycle();
        }
        bitmap = null;
        canvas = null;
        bitmap = Bitmap.createBitmap(w, h, config);
        canvas = new Canvas(bitmap);
    }

    public final void draw(CanvasDrawer drawer) {
        // save and restore keep any matrix change the drawer makes from carrying over into later
        // draws.
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        drawer.draw(canvas);
        canvas.restore();
    }

    public CanvasBuffer(Bitmap.Config config) {
        canvas = null;
        bitmap = null;
        this.config = config;
    }
}
