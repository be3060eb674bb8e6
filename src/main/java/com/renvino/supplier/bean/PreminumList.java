/*
 * Holds one premiums row's id, name, stock and amounts as strings.
 */
package com.renvino.supplier.bean;

public class PreminumList {
	public String premiums_id;
	public String premiums_name;
	public String premiums_total_amount;
	public String premiums_stock;
	public String premiums_money_amount;
	public String premiums_amount;
}
