/*
 * Abstract list adapter that keeps the ImageLoader given at construction, for subclasses to load
 * row pictures with.
 */
package com.renvino.supplier.adapter;

import android.widget.BaseAdapter;

import com.renvino.supplier.image.ImageLoader;

/**
 * Base of the lists whose rows show pictures through the screen's image loader.
 */
public abstract class BaseImageAdapter extends BaseAdapter {

	protected ImageLoader imageLoader;

	public BaseImageAdapter(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}
}
