/*
 * Holds a shop's name, logo and URL as strings.
 */
package com.renvino.supplier.bean;

public class ShopInfoOther {
	public String shop_name;
	public String shop_logo;
	public String shop_url;
}
