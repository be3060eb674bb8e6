/*
 * Holds one goods row as strings: ids, name, image, bid, stock, category, brand, commission, link
 * and flags.
 */
package com.renvino.supplier.bean;

public class BusinessGoodsList {
	public String goods_id;
	public String goods_name;
	public String goods_img;
	public String goods_bid;
	public String goods_stock ;
	public String goods_cat_id ;
	public String goods_cat_name ;
	public String goods_commission ;
	public String is_business_goods ;
	public String goods_wap_url ;
	public String goods_brand_id ;
	public String goods_brand_name ;
	public String has_product;//商品是否有货号
}
