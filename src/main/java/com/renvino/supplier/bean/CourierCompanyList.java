/*
 * Holds one courier company's id and name as strings.
 */
package com.renvino.supplier.bean;

public class CourierCompanyList {
	public String courier_company_id;
	public String courier_company_name;
}
