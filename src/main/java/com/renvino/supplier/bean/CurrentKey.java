/*
 * Wraps one current_key value, kept as a string.
 */
package com.renvino.supplier.bean;

public class CurrentKey {
	public String current_key ;
}
