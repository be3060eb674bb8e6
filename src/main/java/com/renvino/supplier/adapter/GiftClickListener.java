/*
 * Click handler for one gift row. It remembers the position it was built for, and on click passes
 * that position and the clicked view's id to the owning adapter's MessageCallback.
 */
package com.renvino.supplier.adapter;

import android.view.View;

/**
 * 红包列表事件处理类
 * @class com.renvino.supplier.adapter.GiftClickListener
 */
class GiftClickListener implements View.OnClickListener {
	final GiftManagerAdapter adapter;
	private int position = -1;

	public GiftClickListener(GiftManagerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		//回调监听函数，传入下标和被点击控件的id
		this.adapter.clickListener.onStateChanged(this.position, v.getId());
	}
}
