/*
 * WeChat share SDK stand-in: the SDK and the WeChat app can't be had here. This keeps the
 * requests the app hands it (for a test to read) and sends nothing.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class IWXAPI {

	/** Every request handed over in this process, oldest first. */
	public static final List<d> SENT = new ArrayList<d>();

	private boolean attached = true;

	public IWXAPI(Context context) {
	}

	/** Hands a request over; false once detached. */
	public boolean a(d req) {
		if (!attached) {
			return false;
		}
		synchronized (SENT) {
			SENT.add(req);
		}
		return true;
	}

	/** Detaches from WeChat. */
	public void a() {
		attached = false;
	}
}
