/*
 * Holds a gift's name, amounts, and start and end times as strings; no field is parsed or checked.
 */
package com.renvino.supplier.bean;

public class GiftInfo {
	public String gift_amount;
	public String gift_end_time ;
	public String order_amount ;
	public String gift_name ;
	public String gift_money_amount ;
	public String gift_has_amount ;
	public String gift_start_time ;
}
