/*
 * Holds a brand's id, name, logo and is_related value as strings.
 */
package com.renvino.supplier.bean;

public class BrandBean {
	public String brand_id;
	public String brand_name;
	public String brand_logo;
	public String is_related;
}
