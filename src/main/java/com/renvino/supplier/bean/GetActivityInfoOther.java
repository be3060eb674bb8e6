/*
 * Like ActivityInfoOther plus an activity_id: name, times, pictures and flags, all held as
 * unparsed strings.
 */
package com.renvino.supplier.bean;

public class GetActivityInfoOther {
	public String activity_id ;
	public String activity_main_picture;
	public String activity_name;
	public String activity_end_time ;
	public String activity_start_time ;
	public String is_promote;
	public String is_show ;
	public String promote_style ;
	public String acitvity_img_list;
	public String is_summation ;
}
