package com.renvino.supplier.adapter;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 红包列表的组件
 * @class com.renvino.supplier.adapter.GiftHolder
 */
class GiftHolder {
	/**
	 * Filled once per inflated row and kept as that row's tag for reuse.
	 */
	public RelativeLayout layout;//复选框的布局控件
	public CheckBox checkBox;//复选框
	public TextView activityName;//活动名称
	public TextView time;//有效时间
	public TextView moneyType;//红包金额
	public TextView outAmount;//发放量
	public TextView totalAmount;//总额度
}
