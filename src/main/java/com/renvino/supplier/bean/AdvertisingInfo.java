/*
 * Holds an advertising entry's name, type, date and source, all as strings.
 */
package com.renvino.supplier.bean;

public class AdvertisingInfo {
	public String advertising_name;
	public String advertising_type;
	public String advertising_date;
	public String advertising_src;
}
