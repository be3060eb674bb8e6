/*
 * Callback that paints onto the canvas that CanvasBuffer.draw hands it.
 */
package com.tencent.mapapi.map;

import android.graphics.Canvas;

interface CanvasDrawer {
    public abstract void draw(Canvas canvas);
}
