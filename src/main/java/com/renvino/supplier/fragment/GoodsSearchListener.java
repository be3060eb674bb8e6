/*
 * Callback through which a search screen hands back a keyword and goods status.
 */
package com.renvino.supplier.fragment;

public interface GoodsSearchListener {
	
	public void onGoodsSearch(String keyword,String goodsStatus);
	
}
