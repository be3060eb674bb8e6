/*
 * Caches the check box area, check box, brand name and link button of one brand row for reuse
 * across recycled rows.
 */
package com.renvino.supplier.adapter;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 关联品牌列表的组件
 * @class com.renvino.supplier.adapter.RelatedBrandHolder
 */
class RelatedBrandHolder {
	public RelativeLayout layout;//复选框的布局控件
	public CheckBox checkBox;//复选框
	public TextView brandName;//品牌名称
	public Button relatedButton;//关联按钮
}
