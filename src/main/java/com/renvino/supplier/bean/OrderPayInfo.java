/*
 * Holds an order's payment amounts and status as strings; the amounts are not parsed.
 */
package com.renvino.supplier.bean;

public class OrderPayInfo {
	public String order_pay_amount;//订单总额（实付金额）
	public String order_pay_status;
	public String red_pay;
	public String preminums_points;//红包
	public String m_coins_pay;//M币
}
