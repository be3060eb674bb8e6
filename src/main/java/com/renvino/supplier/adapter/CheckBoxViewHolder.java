package com.renvino.supplier.adapter;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

//列表项复用的缓存类
class CheckBoxViewHolder {
	/**
	 * Views of one check-box activity row: name, promotion time and promotion type.
	 */
	public RelativeLayout layout = null;
	public CheckBox checkBox = null;
    public TextView activityName = null;
    public TextView promoteTime = null;
    public TextView promoteType = null;
}
