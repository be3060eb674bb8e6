/*
 * WeChat share SDK stand-in (see com.tencent.mm.sdk.openapi.IWXAPI): its bitmap helper, under
 * the name the app uses.
 */
package com.tencent.mm.sdk.platformtools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class o {

	/** The bitmap as PNG bytes, recycling it when asked. */
	public static byte[] a(Bitmap bitmap, boolean recycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (recycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}
}
