/*
 * Callback that receives all order search criteria as strings.
 */
package com.renvino.supplier.fragment;

public interface OrderSearchListener {
	
	public void onOrderSearch(String orderSn,String buyAccount,String status,String startTime,String endTime,String payStatus);
}
