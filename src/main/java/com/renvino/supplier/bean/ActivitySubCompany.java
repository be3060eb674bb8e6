/*
 * Holds a company's id and name as strings.
 */
package com.renvino.supplier.bean;

public class ActivitySubCompany {
	public String company_id ;
	public String company_name ;
}
