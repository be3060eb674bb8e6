package com.tencent.mapapi.map;

import android.view.View;

final class HideViewTask implements Runnable {
	final MapView outer;
	
	HideViewTask(MapView mv) {
		outer = mv;
	}
	
	public final void run() {
		// Skips the call when the controls are already hidden.
		if (outer.zoomControls.getVisibility() == View.INVISIBLE)
			return;
		outer.zoomControls.setVisibility(View.INVISIBLE);
	}
}
