/*
 * Holds a user's id, name, session id, last ip and time, step, and several is_ and has_ flags, all
 * as strings.
 */
package com.renvino.supplier.bean;

public class UserInfo {
	public String is_person_authenticate;
	public String user_id;
	public String is_company_authenticate;
	public String user_name;
	public String last_ip;
	public String last_time;
	public String is_set_business_protocol;
	public String has_credit_card;
	public String user_sessionid;
	public String step;
}
