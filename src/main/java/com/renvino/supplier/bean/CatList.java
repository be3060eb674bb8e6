/*
 * Holds one category's id, name, level and is_subcate value as strings.
 */
package com.renvino.supplier.bean;

public class CatList {
	public String cat_id;
	public String cat_name;
	public String is_subcate;
	public String level;
}
