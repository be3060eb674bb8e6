/*
 * Multiplies dp by the display density and adds 0.5 before truncating, so 10 dp at density 1.5
 * gives 15.5, which becomes 15.
 */
package com.renvino.supplier.common;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels.
 */
public class DensityUtil {

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
