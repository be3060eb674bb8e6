/*
 * Shows and hides the tip view that labels a tapped marker on the map. A tap on an item fills the
 * tip with the item's title and snippet and anchors it just above the item's point, and a tap on
 * empty map removes it.
 */
package com.renvino.supplier.fragment;

import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.adapter.OverlayTapListener;
import com.tencent.mapapi.map.GeoPoint;
import com.tencent.mapapi.map.MapView.LayoutParams;
import com.tencent.mapapi.map.OverlayItem;

class InfoWindowUpdater implements OverlayTapListener {
    final BaseInfoTwoFragment outer;

    InfoWindowUpdater(BaseInfoTwoFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onMapTapped(GeoPoint point) {
        // indexOfChild returns -1 when the tip is not attached, so the removal only happens while
        // the tip is shown.
        if (this.outer.mapView.indexOfChild(this.outer.tipView) >= 0) {
            this.outer.mapView.removeView(this.outer.tipView);
        }
    }

    @Override
    public void onItemTapped(OverlayItem item) {
        if (this.outer.tipView != null && item != null) {
            // 81 is Gravity.BOTTOM | CENTER_HORIZONTAL (80 + 1). The -markerHeight offset lifts
            // the tip's bottom edge to the marker's top.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, item.getPoint(), this.outer.markerOffsetX, -this.outer.markerHeight, 81);
            TextView nameView = (TextView) this.outer.tipView.findViewById(R.id.txtViewSelect_name);
            TextView addrView = (TextView) this.outer.tipView.findViewById(R.id.txtViewSelect_address);
            nameView.setText(item.getTitle());
            addrView.setText(item.getSnippet());
            // The first tap attaches the tip, and later taps only move it to the new item with
            // updateViewLayout, so it is never added twice.
            if (this.outer.mapView.indexOfChild(this.outer.tipView) == -1) {
                this.outer.mapView.addView(this.outer.tipView, params);
            } else {
                this.outer.mapView.updateViewLayout(this.outer.tipView, params);
            }
        }
    }
}
