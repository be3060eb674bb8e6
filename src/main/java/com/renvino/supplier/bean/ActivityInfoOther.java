/*
 * Holds an activity's name, start and end times, pictures and is_ flags, all as unparsed strings.
 */
package com.renvino.supplier.bean;

public class ActivityInfoOther {
	public String is_promote;
	public String promote_style;
	public String acitvity_img_list;
	public String activity_name;
	public String activity_end_time;
	public String activity_main_picture;
	public String is_summation;
	public String activity_start_time;
	public String is_show;
}
