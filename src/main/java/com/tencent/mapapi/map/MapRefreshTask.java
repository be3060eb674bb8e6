package com.tencent.mapapi.map;

import android.os.Handler;

final class MapRefreshTask implements Runnable {
	final MapView outer;
		
	MapRefreshTask(MapView mv) {
		outer = mv;
	}
		
	@Override
	public final void run() {
		   outer.refreshMap();
		   
		   if(outer.handler == null ) {
			   outer.handler = new Handler();
		   }
		   
		   // Removing any queued copy first keeps at most one refresh pending, so the task
		   // reschedules itself every refreshInterval.
		   outer.handler.removeCallbacks(outer.refreshTask);
		   outer.handler.postDelayed(outer.refreshTask, outer.refreshInterval);
	   }
}
