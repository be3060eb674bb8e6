/*
 * Map SDK stand-in for its map view (the SDK's renderer and tile server can't be had): it draws a
 * plain placeholder, a light background with the tile grid's lines, and over it the overlays; it
 * keeps the centre, zoom level and overlays, turns taps, drags, long presses and double taps into
 * the SDK's own gesture handling (MapGestureView), shows zoom buttons while touched, and places
 * child views given a position (MapView.LayoutParams) at that position's pixel.
 */
package com.tencent.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import java.util.List;

public class MapView extends ViewGroup {

	/** How long the zoom buttons stay after the last touch, in milliseconds. */
	private static final long ZOOM_CONTROLS_SHOWN = 3000L;

	final MapContext mapContext;
	final ZoomAnimator zoomHandler;
	final MapCenterController centerController;
	final MapGestureView gestureView;
	final View zoomControls;
	boolean touchEnabled = true;
	Handler handler = new Handler();
	final Runnable refreshTask = new MapRefreshTask(this);
	long refreshInterval = 1000L;
	private final Runnable hideZoomControls = new HideViewTask(this);
	private final Paint gridPaint = new Paint();

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		mapContext = new MapContext(this);
		zoomHandler = new ZoomAnimator();
		zoomHandler.setMapContext(mapContext);
		centerController = new MapCenterController(mapContext);
		gestureView = new MapGestureView(this, context);
		gestureView.setupTouchHandler();
		ZoomControls controls = new ZoomControls(context);
		controls.setOnZoomInClickListener(new ZoomInClickListener(this));
		controls.setOnZoomOutClickListener(new ZoomOutClickListener(this));
		controls.setVisibility(View.INVISIBLE);
		zoomControls = controls;
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, null, 0, 0, Gravity.BOTTOM | Gravity.RIGHT));
		gridPaint.setColor(Color.rgb(0xD8, 0xD4, 0xC8));
		gridPaint.setStrokeWidth(1.0F);
	}

	public MapCenterController getController() {
		return centerController;
	}

	public Projection getProjection() {
		return mapContext.projection;
	}

	MapContext getMapContext() {
		return mapContext;
	}

	public List getOverlays() {
		return mapContext.overlayManager.overlays;
	}

	/** Resumes: the map is drawn again every refreshInterval. */
	public void i() {
		handler.removeCallbacks(refreshTask);
		handler.postDelayed(refreshTask, refreshInterval);
	}

	/** Pauses: no more drawing again until resumed. */
	public void j() {
		handler.removeCallbacks(refreshTask);
	}

	/** Destroys: animations stop and the overlays are let go. */
	public void h() {
		handler.removeCallbacksAndMessages(null);
		zoomHandler.destroy();
		mapContext.overlayManager.overlays.clear();
	}

	/** Draws the map and its overlays again, and places the child views anew. */
	void refreshMap() {
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
		MapEngine engine = mapContext.engine;
		PointF corner = mapContext.projection.toTilePixel(engine.getCenter(), engine.getZoom());
		float tile = 256.0F * engine.getScale();
		// grid lines where the tiles meet; tile pixels count y up
		float left = ((engine.getCenterX() - corner.x * engine.getScale()) % tile + tile) % tile;
		float top = ((engine.getCenterY() + corner.y * engine.getScale()) % tile + tile) % tile;
		for (float x = left; x < getWidth(); x += tile) {
			canvas.drawLine(x, 0, x, getHeight(), gridPaint);
		}
		for (float y = top; y < getHeight(); y += tile) {
			canvas.drawLine(0, y, getWidth(), y, gridPaint);
		}
		gestureView.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			zoomControls.setVisibility(View.VISIBLE);
			handler.removeCallbacks(hideZoomControls);
			handler.postDelayed(hideZoomControls, ZOOM_CONTROLS_SHOWN);
		}
		gestureView.handleTouchEvent(event);
		super.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			int x = 0;
			int y = 0;
			int alignment = Gravity.TOP | Gravity.LEFT;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				alignment = params.alignment;
				if (params.point != null) {
					android.graphics.Point p = getProjection().toPixels(params.point, null);
					x = p.x + params.x;
					y = p.y + params.y;
				} else {
					x = (alignment & Gravity.RIGHT) == Gravity.RIGHT ? r - l : params.x;
					y = (alignment & Gravity.BOTTOM) == Gravity.BOTTOM ? b - t : params.y;
				}
			}
			if ((alignment & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
				x -= width / 2;
			} else if ((alignment & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
				x -= width;
			}
			if ((alignment & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
				y -= height / 2;
			} else if ((alignment & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
				y -= height;
			}
			child.layout(x, y, x + width, y + height);
		}
	}

	/**
	 * Places a child view: at the pixel of point moved by (x, y), or without a point at (x, y)
	 * from the view's corner; alignment (Gravity) says which part of the child sits there.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
