/*
 * Holds an image_url plus goods_img and goods_thumb values as strings.
 */
package com.renvino.supplier.bean;

public class ImgBean {
	public String image_url;
	public String goods_img ;
	public String goods_thumb;
}
