/*
 * Map overlay that draws a position as a faint filled circle whose radius is the accuracy in
 * meters, then an outline of the same circle and an optional icon centred on the point. Callers
 * set the position and accuracy, and the map draws them on its next redraw; nothing is drawn until
 * setPosition has run.
 */
package com.renvino.supplier.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.tencent.mapapi.map.GeoPoint;
import com.tencent.mapapi.map.MapView;

class LocationOverlay extends com.tencent.mapapi.map.Overlay {
    Bitmap icon;
    GeoPoint point;
    float radius = 0.0f;
    final BaseInfoTwoFragment outer;

    public LocationOverlay(BaseInfoTwoFragment outer, Bitmap icon) {
        super();
        this.outer = outer;
        this.icon = icon;
    }

    /**
     * Takes longitude first, but GeoPoint wants latitude first, in millionths of a degree
     * truncated to int, so 39.9 becomes 39900000. The first call creates the point and later calls
     * update it in place.
     */
    public void setPosition(double longitude, double latitude) {
        if (this.point == null) {
            this.point = new GeoPoint((int) (1000000.0d * latitude), (int) (1000000.0d * longitude));
            return;
        }
        this.point.setLatitudeE6((int) (1000000.0d * latitude));
        this.point.setLongitudeE6((int) (1000000.0d * longitude));
    }

    public void setAccuracy(float accuracy) {
        this.radius = accuracy;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (this.point != null) {
            com.tencent.mapapi.map.Projection pj = mapView.getProjection();
            Paint paint = new Paint();
            Point center = pj.toPixels(this.point, null);
            // Opaque blue; alpha 8 then makes the fill almost transparent.
            paint.setColor(Color.BLUE);
            paint.setAlpha(8);
            paint.setAntiAlias(true);
            float outerRadius = pj.metersToPixels(this.radius);
            canvas.drawCircle((float) center.x, (float) center.y, outerRadius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAlpha(100);
            canvas.drawCircle((float) center.x, (float) center.y, outerRadius, paint);
            if (this.icon != null) {
                paint.setAlpha(255);
                // Subtracting half the icon size centres it: a 40x40 icon at (200, 300) is drawn
                // from (180, 280).
                canvas.drawBitmap(this.icon, (float) (center.x - (this.icon.getWidth() / 2)), (float) (center.y - (this.icon.getHeight() / 2)), paint);
            }
            super.draw(canvas, mapView, shadow);
        }
    }
}
