/*
 * Lets a screen send a request by posting a message, and get the reply through its MessageCallback
 * on the main thread.
 */
package com.renvino.supplier.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvino.supplier.api.SupplierApiTask;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.callback.MessageCallback;

import org.json.JSONObject;

/**
 * Runs a request off the main thread and hands its reply back to the screen.
 * A message with what &gt; 0 and a JSONObject starts a SupplierApiTask with that command and
 * params; the task answers with what &lt; 0 (the command negated, -100 for an error), which
 * reaches the callback's dispatchMessage with the positive code.
 */
public class MessageHandler extends Handler {

	private final MessageCallback callback;

	public final SupplierApp app;

	public MessageHandler(MessageCallback callback, SupplierApp app) {
		// Bound to the main looper, so tasks are started and the callback is called on the main
		// thread, whichever thread builds the handler.
		super(Looper.getMainLooper());
		this.callback = callback;
		this.app = app;
	}

	@Override
	public void handleMessage(Message msg) {
		// A positive code without a JSONObject is dropped silently, and so is code 0.
		if (msg.what > 0 && msg.obj instanceof JSONObject) {
			// A new task is made for each request. Command and params are set before start, so the
			// task has them from its first step.
			SupplierApiTask task = new SupplierApiTask(this);
			task.command = msg.what;
			task.params = (JSONObject) msg.obj;
			task.start();
		} else if (msg.what < 0) {
			callback.dispatchMessage(-msg.what, msg);
		}
	}
}
