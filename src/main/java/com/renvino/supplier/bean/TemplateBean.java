/*
 * Holds a template's id, name, two image URLs, and the is_select and is_sub values as strings.
 */
package com.renvino.supplier.bean;

public class TemplateBean {
	public String id ;
	public String name ;
	public String image_url ;
	public String image_small_url ;
	public String is_select ;
	public String is_sub ;
}
