/*
 * Click handler shared by one brand row's check box area and its link button. It forwards the row
 * position and clicked view id to the owning adapter's callback.
 */
package com.renvino.supplier.adapter;

import android.view.View;

/**
 * 关联品牌事件处理类
 * @class com.renvino.supplier.adapter.RelatedBrandClickListener
 * @uses View.OnClickListener
 */
class RelatedBrandClickListener implements View.OnClickListener {
	final RelatedBrandAdapter adapter;
	/**
	 * Holds -1 only until the constructor sets the row position.
	 */
	private int position = -1;

	public RelatedBrandClickListener(RelatedBrandAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		//回调监听函数，传入下标和被点击控件的id
		this.adapter.clickListener.onStateChanged(this.position, v.getId());
	}
}
