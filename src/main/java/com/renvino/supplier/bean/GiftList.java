/*
 * Holds one gift row's id, name, amounts, and start and end times as strings.
 */
package com.renvino.supplier.bean;

public class GiftList {
	public String gift_id;
	public String gift_name;
	public String gift_total_amount;
	public String gift_end_time;
	public String gift_money_amount;
	public String gift_has_amount;
	public String gift_start_time;
}
