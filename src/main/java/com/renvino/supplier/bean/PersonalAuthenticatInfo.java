/*
 * Holds a person's verification data as strings: name, id number, three id picture URLs, phone and
 * goods address.
 */
package com.renvino.supplier.bean;

public class PersonalAuthenticatInfo {
	public String is_authrnticate;
	public String goods_address;
	public String reale_name;
	public String id_number ;
	
	public String id_positive_pic_url;//正面图片
	public String handle_id_pic_url ;//手持图片
	public String id_negative_pic_url ;//反面图片
	
	public String phone_number ;
}
