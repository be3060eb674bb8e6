/*
 * Holds a shop's name, type, phone, address, coordinates and image as strings; it is Serializable
 * and has only String fields.
 */
package com.renvino.supplier.bean;

import java.io.Serializable;

public class BaseInfoShopInfo implements Serializable {
	public String shop_name;
	public String shop_type;
	public String address;
	public String customers_phone;
	public String province;
	public String city;
	public String district;
	public String latitude;
	public String longitude;
	public String shop_image;
}
