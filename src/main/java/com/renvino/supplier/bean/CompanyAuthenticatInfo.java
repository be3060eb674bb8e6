/*
 * Holds a company's verification data as strings: name, licence and its picture, description,
 * contacts, address parts and registration codes. Because it is Serializable and has only String
 * fields, it serializes whole.
 */
package com.renvino.supplier.bean;

import java.io.Serializable;

public class CompanyAuthenticatInfo implements Serializable {
	public String is_authrnticate ;
	
	public String company_name;
	public String business_license;
	public String phone_number;
	
	public String business_license_pic_url;//营业执照图片
	public String company_description;//公司介绍
	
	public String contact_name;//联系人姓名
	public String contact_phone_number;//联系人电话
	
	public String goods_address;//发货地址
	public String company_number ;//公司编号
	
	public String company_province;
	public String company_city;
	public String company_district;
	public String company_address;
	public String organization_code;  //组织机构码
	public String tax_code; //税务登记号

}
