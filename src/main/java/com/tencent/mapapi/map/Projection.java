/*
 * Maps geographic points to screen pixels and back, and converts meters to pixels.
 */
package com.tencent.mapapi.map;

import android.graphics.Point;

public interface Projection {
    public abstract Point toPixels(GeoPoint geoOffset, Point out);
    
    public abstract GeoPoint fromPixels(int x, int y);
    
    public abstract float metersToPixels(float meters);
}
