/*
 * Holds one business entry's id, name, distribution count and URL as strings.
 */
package com.renvino.supplier.bean;

public class MyBusinessmanList {
	public String business_id;
	public String business_name;
	public String business_distribution_count;
	public String business_url;
}
