package com.renvino.supplier.adapter;

import android.view.View;

/**
 * 我的进销商品事件处理类
 * @class com.renvino.supplier.adapter.MyBusinessGoodsClickListener
 */
class MyBusinessGoodsClickListener implements View.OnClickListener {
	final MyBusinessGoodsAdapter adapter;//所属适配器对象
	private int position = -1;//下标

	public MyBusinessGoodsClickListener(MyBusinessGoodsAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	/**
	 * Passes the position fixed at bind time and the clicked view's id. clickListener must be
	 * non-null.
	 */
	@Override
	public void onClick(View v) {
		//回调监听函数，传入下标和被点击控件的id
		this.adapter.clickListener.onStateChanged(this.position, v.getId());
	}
}
