/*
 * Shows a list of PoiItem results as markers that all share one drawable. setItems copies the list
 * into markerItems, then builds one OverlayItem per entry from its point, name and address. It
 * gives each item the marker, re-runs the base init and posts a redraw; size and createItem serve
 * the base class from items.
 */
package com.tencent.mapapi.map;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.tencent.mapapi.location.AssetLoader;
import com.tencent.mapapi.search.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用示例：<br>
 * <br>
 * 
 * List&lt;PoiItem&gt; list = new ArrayList&lt;PoiItem&gt;();<br> 
 * list.add(poiItem);<br>
 * 
 * MarkerItemOverlay itemOverlay = new MarkerItemOverlay(null, activity, mapView);<br>
 * itemOverlay.setItems(list);<br>
 * 
 */
public class MarkerItemOverlay extends ItemOverlay {
	/**
	 * Holds the PoiItem list last passed to setItems; centerOnFirst reads its first entry.
	 */
	private ArrayList markerItems = new ArrayList();
	private Activity activity;
	private MapView mapView;
	/**
	 * OverlayItems built from markerItems in the same order; size and createItem read from this
	 * list.
	 */
	private List items = new ArrayList();
	private Drawable marker;

	/** marker为null时使用默认图片 */
	public MarkerItemOverlay(Drawable marker, Activity activity, MapView mapView) {
		super(marker);
		this.activity = activity;
		this.mapView = mapView;
		this.marker = marker;
		
		// 设置默认图片
		if(this.marker == null) {
			// Screens at or below medium density (160 dpi) get the small asset, and all denser
			// screens get the big one.
			if (DisplayMetrics.DENSITY_MEDIUM >= AssetLoader.densityDpi) {
				this.marker = AssetLoader.loadDrawable(mapView.getContext(), "marker_small.png");
			} else {
				this.marker = AssetLoader.loadDrawable(mapView.getContext(), "marker_big.png");
			}
		}

		// The bounds are set to the intrinsic size before alignBottom receives this same drawable.
		this.marker.setBounds(0, 0, this.marker.getIntrinsicWidth(), this.marker.getIntrinsicHeight());

		alignBottom(this.marker);
		markerItems.clear();
		// init runs while items is still empty, so the base class starts with zero items.
		init();

	}

	@Override
	public int size() {
		return (items == null) ? 0 : items.size();
	}



	@Override
	protected OverlayItem createItem(int i) {
		return (OverlayItem) items.get(i);
	}

	/**
	 * pois must be non-null and hold only PoiItem objects, otherwise the loop or the casts throw;
	 * the earlier items are discarded first.
	 */
	public void setItems(List pois) {
		markerItems.clear();
		items.clear();
		for (int i = 0; i < pois.size(); i++) {
			markerItems.add(pois.get(i));
		}
		for (int i = 0; i < markerItems.size(); i++) {
			items.add(new OverlayItem(((PoiItem) markerItems.get(i)).point, ((PoiItem) markerItems.get(i)).name,
					((PoiItem) markerItems.get(i)).address));
		}
		for (int i = 0; i < items.size(); i++) {
			((OverlayItem) items.get(i)).setDrawable(marker);
		}
		// Base init runs again after items is rebuilt, and postInvalidate is used because it may
		// be called off the UI thread.
		super.init();
		mapView.postInvalidate();

	}


	@Override
	protected boolean focusItem(int i) {
		super.focusItem(i);
		// Always reports false after the base class has handled the focus change.
		return false;
	}

	/**
	 * 将marker自动居中
	 */
	public void centerOnFirst() {
		// Does nothing when no items have been set.
		if (markerItems.size() > 0) {
			mapView.getController().animateTo(((PoiItem) markerItems.get(0)).point);
		}
	}

}
