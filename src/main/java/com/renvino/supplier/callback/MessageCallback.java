package com.renvino.supplier.callback;

import android.os.Message;

/**
 * Implementers receive messages together with an int, and state changes together with a reason
 * code.
 */
public interface MessageCallback {
	public Object dispatchMessage(int current, Message msg);

	public void onStateChanged(int state, int reason);
}
