/*
 * Caches the courier name TextView of one picker row and keeps the adapter that created it.
 */
package com.renvino.supplier.adapter;

import android.widget.TextView;

/**
 * 物流公司选择列表的组件
 * @class com.renvino.supplier.adapter.CourierCompanyHolder
 */
public class CourierCompanyHolder {
	TextView categoryText;//物流公司名称
	final CourierCompanyAdapter adapter;
	public CourierCompanyHolder(CourierCompanyAdapter adapter) {
		this.adapter = adapter;
	}

}
