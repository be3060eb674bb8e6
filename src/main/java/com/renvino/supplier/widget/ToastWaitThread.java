/*
 * Waits two seconds off the main thread, then cancels the DelayedToast through its handler so that
 * cancel runs on that handler's thread. An interrupt only cuts the wait short.
 */
package com.renvino.supplier.widget;

/**
 * Ends DelayedToast's show loop once the message has been up for its time.
 */
class ToastWaitThread extends Thread {
	final DelayedToast controller;

	ToastWaitThread(DelayedToast delayedToast) {
		this.controller = delayedToast;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		controller.handler.post(new Runnable() {
			@Override
			public void run() {
				controller.cancel();
			}
		});
	}
}
