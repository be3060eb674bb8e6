package com.renvino.supplier.fragment;

import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.renvino.supplier.R;
import com.renvino.supplier.adapter.SingleItemOverlay;
import com.tencent.mapapi.map.OverlayItem;

import java.util.List;

/**
 * Handles map search callbacks for BaseInfoTwoFragment. Only the com.tencent.mapapi.b.c and
 * com.tencent.mapapi.b.e callbacks act; the rest are left empty.
 */
class SearchResultListener implements com.tencent.mapapi.map.x {
    final BaseInfoTwoFragment outer;

    SearchResultListener(BaseInfoTwoFragment outer0) {
        super();
        outer = outer0;
    }

    @Override
    public void a(int error, com.tencent.mapapi.b.b result) {
    }

    @Override
    public void a(int error, com.tencent.mapapi.b.c map) {
        // Only error 0 places the marker. Any other value shows a message instead.
        if (error == 0) {
            // With no chosen location nothing is drawn, and no message is shown either.
            if (outer.location != null) {
                Drawable marker = outer.activity.getResources().getDrawable(R.drawable.markpoint);
                // InfoWindowUpdater shifts the tip window up by this height so it sits above the
                // marker.
                outer.markerHeight = marker.getIntrinsicHeight();
                // A drawable draws nothing until its bounds are set. These bounds anchor its full
                // intrinsic size at 0,0.
                marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
                outer.addressSearcher = new SingleItemOverlay(marker, new OverlayItem(outer.location, map.a, map.b));
                outer.addressSearcher.setOnTapListener(outer.addressListener);
                outer.mapView.getOverlays().add(outer.addressSearcher);
            }
        } else {
            outer.notifier.showMessage("onGetReverseGeocoder无结果");
        }
    }

    @Override
    public void a(int error, com.tencent.mapapi.b.e poilist) {
        if (error == 0) {
            // The POI overlay is created once and reused by later searches.
            if (outer.poiOverlay == null) {
                outer.poiOverlay = new com.tencent.mapapi.map.s(outer.activity.getResources().getDrawable(R.drawable.markpoint2), outer.activity, outer.mapView);
                outer.mapView.getOverlays().add(outer.poiOverlay);
            }
            // Only status values 0 to 3 are drawn. Any other value leaves the overlay as it was,
            // with no message.
            if (poilist.a == 0 || poilist.a == 3 || poilist.a == 1 || poilist.a == 2) {
                com.tencent.mapapi.b.f result = (com.tencent.mapapi.b.f) poilist.b;
                outer.poiOverlay.a(result.b);
                outer.poiOverlay.d();
            }
        } else {
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(outer.activity, "无结果", 1).show();
        }
    }

    @Override
    public void a(int error, com.tencent.mapapi.c.j result) {
    }

    @Override
    public void a(int error, com.tencent.mapapi.c.a detail) {
    }

    @Override
    public void a(int error, List ambiguity) {
    }
}
