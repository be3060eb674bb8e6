/*
 * Holds a name and a count, with the count kept as a string.
 */
package com.renvino.supplier.bean;

public class SubTempOther {
	public String name;
	public String count;
}
