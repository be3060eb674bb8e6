/*
 * Holds one goods row as strings: the ids and names of the goods, category, brand and business,
 * plus bid, stock, commission, link and the protocol flags.
 */
package com.renvino.supplier.bean;

public class DistributionGoodsList {
	public String goods_id;
	public String goods_name;
	public String goods_img;
	public String goods_cat_id;
	public String goods_cat_name;
	public String is_agree_protocol ;
	public String goods_brand_id ;
	public String goods_brand_name ;
	public String goods_business_id ;
	public String goods_business_name ;
	public String goods_bid ;
	public String goods_stock ;
	public String is_set_protocol ;
	public String goods_commission ;
	public String goods_wap_url;
}
