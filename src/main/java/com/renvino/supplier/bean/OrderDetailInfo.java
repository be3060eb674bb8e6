/*
 * Groups one order's totals, receipt, payment and logistics blocks with an untyped goods list
 * whose elements need casting.
 */
package com.renvino.supplier.bean;

import java.util.ArrayList;

public class OrderDetailInfo {
	public OrderInfoTotal orderInfoTotal;
	public ArrayList orderGoodsList;
	public OrderReceiptDetail orderReceiptDetail;
	public OrderPayInfo orderPayInfo;
	public OrderLogisticsInfo orderLogisticsInfo;
}
