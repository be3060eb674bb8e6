/*
 * Applies one animation frame on the UI thread by passing rect as left, top, right, bottom to the
 * view's setFrame; rect needs at least four entries.
 */
package com.renvino.supplier.widget;

class FrameUpdateTask implements Runnable {
	final ImageAnimTask animTask;
	private final Integer[] rect;
	
	FrameUpdateTask(ImageAnimTask task, Integer[] rect) {
		this.animTask = task;
		this.rect = rect;
	}

	@Override
	public void run() {
		animTask.view.setFrame(rect[0], rect[1], rect[2], rect[3]);
	}
}
