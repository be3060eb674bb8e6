/*
 * Map overlay that always holds exactly one marker item, drawn as a red dot with its title in
 * black above it before the default marker is drawn. The marker drawable is aligned so its bottom
 * sits on the point. Map taps and item taps are forwarded to an optional OverlayTapListener after
 * the overlay's own handling.
 */
package com.renvino.supplier.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.tencent.mapapi.map.GeoPoint;
import com.tencent.mapapi.map.ItemOverlay;
import com.tencent.mapapi.map.MapView;
import com.tencent.mapapi.map.OverlayItem;
import com.tencent.mapapi.map.Projection;

/**
 * 一个简单的基于ItemOverlay实现的覆盖物类，显示一个标志点item
 *
 */
public class SingleItemOverlay extends ItemOverlay {
    private OverlayItem item = null;
    private OverlayTapListener tapListener = null;

    /**
     * 使标志底对准锚点的构造函数
     *
     * @param defaultMarker
     * @param item
     */
    public SingleItemOverlay(Drawable defaultMarker, OverlayItem item) {
	// init() has to run after the item is stored, because the overlay builds its items through
	// createItem.
	super(ItemOverlay.alignBottom(defaultMarker));
	this.item = item;
	init();
    }

    @Override
    public int size() {
	// Fixed at one, which makes createItem's index irrelevant.
	return 1;
    }

    @Override
    protected OverlayItem createItem(int i) {
	return item;
    }

    @Override
    public void draw(Canvas canvas, MapView mapview, boolean shadow) {
	Projection projection = mapview.getProjection();
	// With size() at 1, the loop body runs once, for index 0.
	for (int i=this.size()-1; i >= 0; --i) {
	    OverlayItem item = this.getItem(i);
	    String title = item.getTitle();
	    Point p = projection.toPixels(item.getPoint(), null);
       
	    Paint paintCircle = new Paint();
        paintCircle.setColor(Color.RED);
        // A 5-pixel red dot is drawn on the projected point.
        canvas.drawCircle(p.x, p.y, 5, paintCircle);
    
	    Paint paintText = new Paint();
	    paintText.setColor(Color.BLACK);
	    paintText.setTextSize(15);
	    // The title is drawn at 15 px text size, 25 pixels above the point; super.draw runs
	    // afterwards, so the marker is painted over both.
	    canvas.drawText(title, p.x, p.y-25, paintText);
        
        
	}
        super.draw(canvas, mapview, shadow);

    }
    public void setOnTapListener(OverlayTapListener listener) {
	tapListener = listener;
    }

    @Override
    public void onPointTapped(GeoPoint geopoint) { // 点击地图时会回调
	super.onPointTapped(geopoint);
	// The listener is optional; with none set, the tap is only handled by the superclass.
	if (tapListener != null)
	    tapListener.onMapTapped(geopoint);
    }

    @Override
    protected boolean focusItem(int i) {// 点击item时会回调
	// The index is ignored, because the single stored item is the only one there is. Returning
	// true reports the tap as handled.
	setFocus(item);

	if (tapListener != null)
	    tapListener.onItemTapped(item);
	return true;
    }
}
