/*
 * Holds the receiver's name, phone and address, the pay and invoice types, and the time request,
 * all as strings.
 */
package com.renvino.supplier.bean;

public class OrderReceiptDetail {
	public String receipt_phone;
	public String pay_type;
	public String receipt_address;
	public String time_request;
	public String invoice_type;
	public String receipt_people_name;
}
