/*
 * Turns touch input into map actions. handleTouchEvent records whether a second finger went down
 * and forwards the event to a TouchGestureHandler; the GestureDetector created here reports to
 * this view's callbacks. A double tap moves to the tapped pixel through the zoom handler, and a
 * scroll pans through the center controller. A fling starts a Scroller bounded to three times the
 * engine size, while taps and long presses are offered to the overlays from the last to the first.
 * Until setupTouchHandler runs, handleTouchEvent reports every event as unhandled.
 */
package com.tencent.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

final class MapGestureView extends View implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    // 上一次的手势上滑事件的位移量记录  横轴位移
    int flingOffsetX = 0;
    // 上一次的手势上滑事件的位移量记录 纵轴位移
    int flingOffsetY = 0;
    /**
     * Stays null until setupTouchHandler runs, so handleTouchEvent returns false before that.
     */
    private TouchGestureHandler touchHandler = null;

    // MapView实例
    final MapView mapView;
    
    // ====定义地图手势处理相关结构
    //  管理所有手势事件
    GestureDetector gestureDetector;
    // 帮助手势事件处理惯性上滑
    Scroller scroller;
    // 是否处于多点触控
    boolean multiTouch = false;
    
	public MapGestureView(MapView mapView, Context context) {
        super(context);

        this.mapView = mapView;
        // 手势事件监听器为本对象
        this.gestureDetector = new GestureDetector(context, this);
        // The Scroller only computes fling positions over time and moves nothing by itself.
        this.scroller = new Scroller(context);
    }
    
    /**
     * Reads mapView.mapContext when called, so call it after that context exists.
     */
    public final void setupTouchHandler() {
        touchHandler = new TouchGestureHandler();
        this.touchHandler.setMapContext(mapView.mapContext);
        this.touchHandler.setGestureDetector(this.gestureDetector);
    }
    
    public final boolean handleTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Masking drops the pointer index bits, so ACTION_POINTER_DOWN matches for any second or
		// later finger.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
			multiTouch = true;
			break;
		// A fresh first finger clears the multi-touch flag left by an earlier gesture.
		case MotionEvent.ACTION_DOWN:
			multiTouch = false;
			break;
		}
		
		// multiTouch is updated even when touch is disabled or no handler is set; the event is
		// then reported unhandled.
		if(mapView.touchEnabled && touchHandler != null) {
			return touchHandler.handleTouch(event);
		}
		return false;
	}

    @Override 
    public final boolean onDoubleTap(MotionEvent event) {
    	// Screen coordinates are truncated to whole pixels before the zoom handler moves to them.
    	mapView.zoomHandler.moveToPixel((int)event.getX(), (int)event.getY());
        return true;
    }

    @Override 
    public final boolean onDoubleTapEvent(MotionEvent event) {
        // 此函数用来检测双击事件的一系列动作，包括Down，Up等等
        return false;
    }

    @Override 
    public final boolean onDown(MotionEvent event) {
    	return true;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // 由图层管理器绘制所有图层
        this.mapView.mapContext.overlayManager.draw(canvas);
    }

    @Override 
    public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        // ====手势滑动触发事件
        if(!this.scroller.isFinished()) {
            // Stops any running fling where it is, so the new fling starts cleanly from (0,0).
            this.scroller.forceFinished(true);
        }
        // 初始各个位移量成员
        this.flingOffsetX = 0;
        this.flingOffsetY = 0;
        // 滑动范围为地图宽高的3倍
        int maxAbsoluteX = this.mapView.mapContext.engine.getWidth() * 3;
        int maxAbsoluteY = this.mapView.mapContext.engine.getHeight() * 3;
        // 手势惯性滑动调用
        // 保持了手势滑动放手之后有一定惯性值的效果
        this.scroller.fling(0, 0, (int) -velocityX * 9 / 20, (int) -velocityY * 9 / 20, -maxAbsoluteX, maxAbsoluteX, -maxAbsoluteY, maxAbsoluteY);
        return true;
    }

    @Override 
    public final void onLongPress(MotionEvent event) {
        if (this.mapView.mapContext != null && this.mapView.mapContext.overlayManager != null) {
            OverlayManager overlayManager = this.mapView.mapContext.overlayManager;
            // The hit point and the overlay list both come from the same overlay manager and its
            // context.
            GeoPoint point = overlayManager.mapContext.projection.fromPixels((int) event.getX(), (int) event.getY());
            final int itemSize = overlayManager.overlays.size();
            boolean ret = false;
            boolean bConsumed = false;

            // 是否成功「消费了」该longpress操作
            for (int i = itemSize - 1; i >= 0 && !bConsumed ; i--) {
                Overlay overlay = (Overlay) overlayManager.overlays.get(i);
                if (overlay != null) {
                    ret = overlay.onLongPressAt(point, event, overlayManager.mapContext.engine.mapView);
                }
                
                if(ret) {   
                    bConsumed = true;
                }
            }
        } 
    }
    
    @Override 
    public final boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        // Gesture distances are in screen pixels, and dividing by the engine scale gives the pan
        // distance; for example, 30 px at scale 2 pans 15. A zero scale skips the division instead
        // of producing infinity.
        float scale = this.mapView.mapContext.engine.getScale();

        if (scale != 0.0F) {
            distanceX /= scale;
            distanceY /= scale;
        }
        
        // The map view is invalidated right after the pan so it redraws at the new offset.
        this.mapView.centerController.scrollBy(distanceX, distanceY);
        this.mapView.invalidate();

        return true;
    }

    @Override 
    public final void onShowPress(MotionEvent event) {
    }

    @Override 
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        // 轻击触发的事件
        boolean handled = false;
        // 点击后的输出
        boolean bConsumed = false;

        OverlayManager overlayManager = this.mapView.mapContext.overlayManager;
        GeoPoint point = overlayManager.mapContext.projection.fromPixels((int) event.getX(), (int) event.getY());
        // Same top-down order as a long press. handled ends true only when some overlay's onTap
        // accepted the tap.
        for (int i = overlayManager.overlays.size() - 1; i >= 0 && !bConsumed; i--) {
            Overlay overlay = (Overlay) overlayManager.overlays.get(i);
            if (overlay != null) {
                handled = overlay.onTap(point, overlayManager.mapContext.engine.mapView);
            }
            if(handled) {
            	bConsumed = true;
            } else {
            	continue;
            }
        }
        
        // 未被处理时，将点击位置分发给所有图层
        if(!handled) {
        	// The tap point is computed again from the map context's projection for this second
        	// pass.
        	GeoPoint tapPoint = this.mapView.mapContext.projection.fromPixels((int)event.getX(), (int)event.getY());
        	OverlayManager manager = this.mapView.mapContext.overlayManager;
            
            final int itemSize = manager.overlays.size();
            // Unlike the onTap pass, this loop never stops early: every non-null overlay gets
            // onPointTapped.
            for (int i = itemSize - 1; i >= 0; i--) {
                Overlay overlay = (Overlay) manager.overlays.get(i);
                if (overlay != null) {
                    overlay.onPointTapped(tapPoint);
                }
            }
        }
        
        return handled;
    }

    @Override 
    public final boolean onSingleTapUp(MotionEvent event) {
        // Returns false, because single taps are acted on in onSingleTapConfirmed, which fires
        // only once a double tap is ruled out.
        return false;
    }
}
