/*
 * Map SDK stand-in (missing here): the screen density the SDK picks its pictures by, and its
 * pictures, read from the app's assets (null when the app ships none under that name).
 */
package com.tencent.mapapi.location;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.InputStream;

public final class AssetLoader {

	/** Set from the display by ApiUtil.init. */
	public static int densityDpi = DisplayMetrics.DENSITY_DEFAULT;

	private AssetLoader() {
	}

	public static Drawable loadDrawable(Context context, String name) {
		InputStream in = null;
		try {
			in = context.getAssets().open(name);
			return Drawable.createFromStream(in, name);
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
