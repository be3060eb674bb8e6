package com.tencent.mapapi.map;

import android.view.View;

final class ZoomOutClickListener implements View.OnClickListener {
	final MapView outer;
	
	ZoomOutClickListener(MapView mv) {
		this.outer = mv;
	}
	
	public final void onClick(View v) {
		// Each click zooms out by a step of 1.
		outer.zoomHandler.zoomOut(1);
	}
	
}
