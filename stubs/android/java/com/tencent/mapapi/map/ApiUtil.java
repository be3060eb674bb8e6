/*
 * Map SDK stand-in (missing here): the SDK's shared settings. Its default marker is a plain red
 * block, as the SDK's own picture can't be had; its key check (authStatus) is only ever set by
 * an answer from the map's servers, which the stand-in never reaches.
 */
package com.tencent.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.tencent.mapapi.location.AssetLoader;
import com.tencent.mapapi.location.LocationService;

final class ApiUtil {

	static RequestStatus authStatus = RequestStatus.TRYING;

	static final Bitmap defaultMarker = Bitmap.createBitmap(20, 32, Bitmap.Config.ARGB_8888);

	static {
		defaultMarker.eraseColor(Color.RED);
	}

	private ApiUtil() {
	}

	static void init(Context context) {
		AssetLoader.densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		LocationService.getInstance().readSignature(context);
	}

	/**
	 * Moves a zoom scale toward 1: the further the animation's progress (10 to 150), the nearer.
	 */
	static double nextScale(double scale, int progress) {
		return Math.pow(scale, 1 - progress / 160.0);
	}

	static String formatUrl(String url) {
		return url == null ? "" : url.trim();
	}
}
