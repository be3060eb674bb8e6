/*
 * Holds one goods item's fields as strings: name, description, prices, promote dates, category and
 * brand ids, goods number, images and brand_current_key.
 */
package com.renvino.supplier.bean;

public class GoodsInfoOther {
	public String goods_id;
	public String goods_name;
	public String goods_desc ;
	public String is_promote ;
	public String promote_start_date ;
	public String promote_end_date ;
	public String cat_id ;
	public String brand_id ;
	public String shop_price ;
	public String promote_price ;
	public String original_img ;
	public String goods_number ;
	public String goods_img;
	public String market_price ;
	public String goods_thumb;
	public String brand_current_key;
}
