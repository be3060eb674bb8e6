/*
 * Holds one distributor's id, name, goods count and URL as strings.
 */
package com.renvino.supplier.bean;

public class MyDistributorsList {
	public String distributors_id;
	public String distributors_name;
	public String distributors_goods_count;
	public String distributors_url;
}
