/*
 * Adds an untyped subCompanyList to a promote list and a GetActivityInfoOther; list elements need
 * casting.
 */
package com.renvino.supplier.bean;

import java.util.ArrayList;

public class GetActivityInfoAll {
	public ArrayList promoteList;
	public GetActivityInfoOther other;
	public ArrayList subCompanyList;
}
