package com.renvino.supplier.callback;

import android.os.Message;

/**
 * Implementers receive the replies to their requests together with the request's code, and clicks
 * in a list's rows together with the row's position and the clicked view's id.
 */
public interface MessageCallback {
	public Object dispatchMessage(int what, Message msg);

	public void onStateChanged(int position, int viewId);
}
