/*
 * Holds one activity row's id, name, URL, promote type, start and end times and
 * edit_child_activity, all as strings.
 */
package com.renvino.supplier.bean;

public class ShopActivity {
	public String activity_url ;
	public String activity_promote_type ;
	public String activity_id;
	public String activity_name;
	public String activity_start_time;
	public String activity_end_time;
	public String edit_child_activity;
}
