/*
 * Adds nothing to BaseImageAdapter; its constructor only passes the image loader up to the
 * superclass.
 */
package com.renvino.supplier.adapter;

import com.renvino.supplier.image.ImageLoader;

/**
 * Base of the screens' lists; the same as BaseImageAdapter under the name most lists use.
 */
public abstract class BaseListAdapter extends BaseImageAdapter {

	public BaseListAdapter(ImageLoader imageLoader) {
		super(imageLoader);
	}
}
