/*
 * Holds a shop_infos_name and shop_infos_number pair as strings.
 */
package com.renvino.supplier.bean;

public class ShopInfo {
	public String shop_infos_name;
	public String shop_infos_number;
}
