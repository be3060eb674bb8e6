/*
 * Holds a child company's id, name and is_related_activity value as strings.
 */
package com.renvino.supplier.bean;

public class SubCompany {
	public String child_company_id;
	public String child_company_name;
	public String is_related_activity;
}
