/*
 * Zoom step that recenters on a screen pixel. execute converts the pixel to a GeoPoint with the
 * current projection, makes that pixel the zoom pivot, centers the map there and asks the animator
 * for its next step.
 */
package com.tencent.mapapi.map;

import android.graphics.Point;

final class PixelMoveTask extends ZoomTask {

    private int pixelX;
    private int pixelY;

    public final void setPixel(int x, int y) {
        pixelX = x;
        pixelY = y;
    }

    @Override
    final void execute() {
        Point pixel = new Point(pixelX, pixelY);
        GeoPoint point = owner.mapContext.controller.getMapView().getProjection().fromPixels(pixelX, pixelY);

        owner.mapContext.pivot.setPoint(pixel);
        owner.mapContext.controller.setCenter(point);
        owner.runNext(false); // 重绘地图
        // Drops the owner, so this task needs a new owner before it can execute again.
        reset();
    }

    public PixelMoveTask(ZoomAnimator animator) {
        super(animator);
        pixelX = 0;
        pixelY = 0;
    }
}
