/*
 * Turns map search replies into overlays on the fragment's map. A successful reverse geocode of
 * the picked location adds a one-item marker whose title and snippet are the place name and
 * address, ready for the tip view. A successful place search fills a marker overlay with the
 * results and centres the map on the first one.
 */
package com.renvino.supplier.fragment;

import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.renvino.supplier.R;
import com.renvino.supplier.adapter.SingleItemOverlay;
import com.tencent.mapapi.map.OverlayItem;

import java.util.List;

/**
 * Handles map search callbacks for BaseInfoTwoFragment. Only the geocode and search callbacks
 * act; the rest are left empty.
 */
class SearchResultListener implements com.tencent.mapapi.map.SearchListener {
    final BaseInfoTwoFragment outer;

    SearchResultListener(BaseInfoTwoFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onRegionResult(int error, com.tencent.mapapi.search.RegionInfo result) {
    }

    @Override
    public void onGeocodeResult(int error, com.tencent.mapapi.search.GeoLocation map) {
        // An error of 0 is the success case here; any other code shows a message and adds nothing.
        if (error == 0) {
            if (outer.location != null) {
                Drawable marker = outer.activity.getResources().getDrawable(R.drawable.markpoint);
                // markerHeight is kept for the tip view, which is offset upward by this height so
                // that it sits above the marker.
                outer.markerHeight = marker.getIntrinsicHeight();
                marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
                outer.addressSearcher = new SingleItemOverlay(marker, new OverlayItem(outer.location, map.name, map.address));
                outer.addressSearcher.setOnTapListener(outer.addressListener);
                outer.mapView.getOverlays().add(outer.addressSearcher);
            }
        } else {
            outer.app.showMessage("onGetReverseGeocoder无结果");
        }
    }

    @Override
    public void onSearchResult(int error, com.tencent.mapapi.search.SearchResult poilist) {
        if (error == 0) {
            // The place overlay is created once and reused, so later searches replace its items
            // instead of stacking new overlays.
            if (outer.poiOverlay == null) {
                outer.poiOverlay = new com.tencent.mapapi.map.MarkerItemOverlay(outer.activity.getResources().getDrawable(R.drawable.markpoint2), outer.activity, outer.mapView);
                outer.mapView.getOverlays().add(outer.poiOverlay);
            }
            // Only result types 0 to 3 are cast to PoiList; any other type leaves the overlay
            // unchanged.
            if (poilist.type == 0 || poilist.type == 3 || poilist.type == 1 || poilist.type == 2) {
                com.tencent.mapapi.search.PoiList result = (com.tencent.mapapi.search.PoiList) poilist.result;
                outer.poiOverlay.setItems(result.items);
                outer.poiOverlay.centerOnFirst();
            }
        } else {
            Toast.makeText(outer.activity, "无结果", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRouteResult(int error, com.tencent.mapapi.route.RouteResult result) {
    }

    @Override
    public void onPoiDetailResult(int error, com.tencent.mapapi.route.PoiDetail detail) {
    }

    @Override
    public void onSuggestionResult(int error, List ambiguity) {
    }
}
