package com.tencent.mapapi.map;

import android.view.View;

final class ZoomInClickListener implements View.OnClickListener {
	final MapView outer;
	
	ZoomInClickListener(MapView mv) {
		outer = mv;
	}
	
	public final void onClick(View v) {
		// Each click zooms in by a step of 1.
		outer.zoomHandler.zoomIn(1);
	}
	
}
