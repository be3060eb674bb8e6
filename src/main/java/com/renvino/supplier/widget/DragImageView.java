/*
 * Tracks one touch gesture at a time in mode. A first finger starts a drag, a second finger more
 * than 10 pixels away switches to zoom, and lifting any finger ends the gesture. Drags and zooms
 * move the view itself through setFrame, measured against the bounds taken from the first layout.
 * On release, a picture narrower than those bounds grows back through ImageAnimTask, which runs
 * only once setActivity has been called.
 */
package com.renvino.supplier.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A picture that one finger drags once it is larger than its first frame and two fingers zoom
 * (half to three times that width). Let go smaller than the first frame, it grows back to it
 * through ImageAnimTask.
 */
public class DragImageView extends ImageView {

	/** Runs the frames of the grow-back animation on the UI thread. */
	Activity activity;

	/** The first frame the layout gave; dragging and growing back keep to it. */
	int boundLeft, boundTop, boundRight, boundBottom;

	private TouchMode mode = TouchMode.NONE;

	private float lastX, lastY;

	private float startDistance;

	private int startLeft, startTop, startRight, startBottom;

	public DragImageView(Context context) {
		super(context);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The bounds come from the first layout whose right or bottom edge is not 0. Later
		// layouts, including those after a zoom, never change them.
		if (boundRight == 0 && boundBottom == 0) {
			boundLeft = left;
			boundTop = top;
			boundRight = right;
			boundBottom = bottom;
		}
	}

	/** Moves and sizes the view; ImageAnimTask's frames arrive here. */
	@Override
	protected boolean setFrame(int left, int top, int right, int bottom) {
		// Overriding it makes the protected setFrame reachable from other classes in this package.
		return super.setFrame(left, top, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mode = TouchMode.DRAG;
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance(event);
			// Fingers 10 pixels apart or closer don't start a zoom, and the mode stays as it was.
			// Needing a larger distance also keeps the division in zoom away from zero.
			if (startDistance > 10f) {
				mode = TouchMode.ZOOM;
				startLeft = getLeft();
				startTop = getTop();
				startRight = getRight();
				startBottom = getBottom();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == TouchMode.DRAG) {
				drag(event);
			} else if (mode == TouchMode.ZOOM) {
				zoom(distance(event) / startDistance);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode = TouchMode.NONE;
			break;
		case MotionEvent.ACTION_UP:
			mode = TouchMode.NONE;
			int boundWidth = boundRight - boundLeft;
			if (getWidth() < boundWidth && activity != null) {
				ImageAnimTask task = new ImageAnimTask(this, boundWidth, getWidth(), getHeight());
				task.setBounds(getLeft(), getTop(), getRight(), getBottom());
				task.execute(new Void[0]);
			}
			break;
		}
		// Returning true keeps the later move and up events of this gesture coming to this view.
		super.onTouchEvent(event);
		return true;
	}

	/** Drags a picture larger than its first frame, never uncovering that frame. */
	private void drag(MotionEvent event) {
		int dx = (int) (event.getRawX() - lastX);
		int dy = (int) (event.getRawY() - lastY);
		lastX = event.getRawX();
		lastY = event.getRawY();
		// lastX and lastY were already updated, so a drag that begins once the picture is larger
		// doesn't jump by the distance moved before.
		if (getWidth() <= boundRight - boundLeft) {
			return;
		}
		// Clamps the move so the view's edges never come inside the bounds. For example, bounds of
		// 0..600 with the view at -100..700 allow dx from -100 to 100.
		dx = Math.max(boundRight - getRight(), Math.min(boundLeft - getLeft(), dx));
		dy = getHeight() > boundBottom - boundTop
				? Math.max(boundBottom - getBottom(), Math.min(boundTop - getTop(), dy)) : 0;
		setFrame(getLeft() + dx, getTop() + dy, getRight() + dx, getBottom() + dy);
	}

	/** Scales the frame the fingers started on about its centre. */
	private void zoom(float scale) {
		int boundWidth = boundRight - boundLeft;
		int width = (int) ((startRight - startLeft) * scale);
		width = Math.max(boundWidth / 2, Math.min(boundWidth * 3, width));
		// Height keeps the start frame's proportions. The long product avoids int overflow, and
		// max(1, ...) avoids dividing by zero. For example, with bounds 400 wide and a 400x300
		// start frame, fingers twice as far apart give width 800 and height 600, centred. At four
		// times the distance the width of 1600 is cut to 1200.
		int height = (int) ((long) width * (startBottom - startTop) / Math.max(1, startRight - startLeft));
		int centreX = (startLeft + startRight) / 2;
		int centreY = (startTop + startBottom) / 2;
		setFrame(centreX - width / 2, centreY - height / 2, centreX + width / 2, centreY + height / 2);
	}

	private static float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
