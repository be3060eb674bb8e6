/*
 * Completes a location pick on the map. Once select mode is on, the point where the finger lifts
 * is turned into a map coordinate and stored as the fragment's location, and the search result
 * marker overlay is taken off the map.
 */
package com.renvino.supplier.fragment;

import android.view.MotionEvent;
import android.view.View;

class MapTouchListener implements View.OnTouchListener {
    final BaseInfoTwoFragment outer;

    MapTouchListener(BaseInfoTwoFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // the first touch-up after select mode was switched on picks the new location
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && this.outer.selectMode) {
            this.outer.selectMode = false;
            this.outer.location = this.outer.mapView.getProjection().fromPixels((int) motionEvent.getX(), (int) motionEvent.getY());
            this.outer.mapView.getOverlays().remove(this.outer.addressSearcher);
            this.outer.addressSearcher = null;
            this.outer.mapView.invalidate();
            this.outer.locationOverlay.a(this.outer.location);
        }
        // Returning false lets the map still handle the touch, so panning and zooming keep
        // working.
        return false;
    }
}
