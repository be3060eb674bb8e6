/*
 * Holds one picture's id, full and small URLs and is_select value as strings.
 */
package com.renvino.supplier.bean;

public class SubTemplatePicture {
	public String image_id;
	public String image_url;
	public String image_small_url;
	public String is_select;
}
