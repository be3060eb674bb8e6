/*
 * Shows the toast, then posts itself again 3300 ms later, so the toast keeps being re-shown until
 * its callbacks are removed.
 */
package com.renvino.supplier.widget;

class ToastShowTask implements Runnable {
	final DelayedToast controller;

	ToastShowTask(DelayedToast delayedToast) {
		this.controller = delayedToast;
	}

	@Override
	public void run() {
		controller.toast.show();
		controller.handler.postDelayed(controller.showRunnable, 3500 - 200);
	}
}
