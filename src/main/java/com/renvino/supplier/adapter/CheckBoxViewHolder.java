package com.renvino.supplier.adapter;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

//列表项复用的缓存类
class CheckBoxViewHolder {
	/**
	 * Views of one check-box row: title, description and status.
	 */
	public RelativeLayout layout = null;
	public CheckBox checkBox = null;
    public TextView title = null;
    public TextView description = null;
    public TextView status = null;
}
