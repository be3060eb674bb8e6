/*
 * Grows a DragImageView's frame outward in steps on a background thread, clamps each frame to the
 * view's bounds and posts it to the UI thread through FrameUpdateTask. setBounds must set the
 * start rectangle before the task runs, or every edge starts at zero.
 */
package com.renvino.supplier.widget;

import android.util.Log;

import com.renvino.supplier.task.BaseAsyncTask;

class ImageAnimTask extends BaseAsyncTask {

	private float baseStep = 8.0f;

	final DragImageView view;
	
	private int left, top, right, bottom;
	private int targetWidth;
	private int width, height;
	private float aspectRatio;
	private float stepX, stepY;

	public ImageAnimTask(DragImageView dragImageView, int targetWidth, int width, int height) {
		view = dragImageView;
		this.targetWidth = targetWidth;
		this.width = width;
		this.height = height;
		// Vertical steps keep the image's shape: for a 200-wide, 100-high image the ratio is 0.5,
		// so each step moves the sides by 8 px and the top and bottom by 4 px.
		aspectRatio = (float)height / width;
		stepX = baseStep;
		stepY = stepX * aspectRatio ;
	}

	@Override
	protected Object runInBackground(Object... params) {
		return animate((Void[])params);
	}
	
	protected Void animate(Void... params) {
		// Only the tracked width ends the loop, and it grows by 16 per step even when clamping
		// holds the edges still. From width 100 to a target of 132, that gives 3 frames about 10
		// ms apart.
		while (width <= targetWidth) {
			left -= stepX;
			top -= stepY;
			right += stepX;
			bottom += stepY;
			width += (stepX * 2);
			left = Math.max(left, view.boundLeft);
			top = Math.max(top, view.boundTop);
			right = Math.min(right, view.boundRight); 
			bottom = Math.min(bottom, view.boundBottom);
			Log.e("jj", "top="+top+",bottom="+bottom+",left="+left+",right="+right);
			publishFrame(left, top, right, bottom);

			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public void setBounds(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
	
	protected void publishFrame(Integer...rect) {
		super.updateProgress(rect);
		view.activity.runOnUiThread(new FrameUpdateTask(this, rect));
	}

	@Override
	protected void updateProgress(Object... values) {
		publishFrame((Integer[])values);
	}
}
