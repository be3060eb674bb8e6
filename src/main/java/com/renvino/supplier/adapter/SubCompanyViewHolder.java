/*
 * Caches one sub-company row's views, found once at inflation, for reuse by SubCompanyListAdapter.
 */
package com.renvino.supplier.adapter;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

//"品牌列表"复用的缓存类
class SubCompanyViewHolder {
	public RelativeLayout layout = null;
	public CheckBox checkBox = null;
	public TextView brandName = null;
    public TextView relatedText = null;
}
