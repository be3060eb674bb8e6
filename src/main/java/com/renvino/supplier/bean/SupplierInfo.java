/*
 * Holds a supplier_name and supplier_number pair as strings.
 */
package com.renvino.supplier.bean;

public class SupplierInfo {
	public String supplier_name;
	public String supplier_number;
}
