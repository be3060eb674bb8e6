/*
 * Caches one sub-template cell's image, selection overlay and preview button for
 * SubTemplateGridAdapter.
 */
package com.renvino.supplier.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

//"模板列表"复用的缓存类
class SubTemplateViewHolder {
	public ImageView image = null;
	public RelativeLayout selectedLayout = null;
	public Button previewButton = null;
}
