/*
 * Reacts to location fixes by placing a single location overlay on the map and centring the map on
 * that fix. Only the first fix that arrives while the map exists does this, because later calls
 * find locationHolder already set and do nothing.
 */
package com.renvino.supplier.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;

import com.renvino.supplier.R;
import com.tencent.mapapi.map.GeoPoint;

class LocationUpdater implements com.tencent.mapapi.map.LocationUpdateListener {
    final BaseInfoTwoFragment outer;

    LocationUpdater(BaseInfoTwoFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null && this.outer.mapView != null && this.outer.locationHolder == null) {
            Bitmap map = BitmapFactory.decodeResource(this.outer.activity.getResources(), R.drawable.mark_location);
            this.outer.locationHolder = new LocationOverlay(this.outer, map);
            this.outer.mapView.getOverlays().add(this.outer.locationHolder);
            double lng = location.getLongitude();
            double lat = location.getLatitude();
            this.outer.locationHolder.setPosition(lng, lat);
            this.outer.locationHolder.setAccuracy(location.getAccuracy());
            // invalidate makes the map redraw so the new overlay appears.
            this.outer.mapView.invalidate();
            // The centre uses the same E6 conversion as LocationOverlay.setPosition, so a latitude
            // of 31.2 gives 31200000.
            GeoPoint myGeoPoint = new GeoPoint((int) (1000000.0d * lat), (int) (1000000.0d * lng));
            this.outer.mapView.getController().setCenter(myGeoPoint);
        }
    }
}
