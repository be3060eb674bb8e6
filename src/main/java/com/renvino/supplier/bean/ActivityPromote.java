/*
 * Holds one promote entry's name, pay amount and get_promote value as strings.
 */
package com.renvino.supplier.bean;

public class ActivityPromote {
	public String get_promote ;
	public String promote_name ;
	public String pay_amount ;
}
