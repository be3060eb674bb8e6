/*
 * Pairs an untyped promoteList, whose elements callers must cast, with an ActivityInfoOther.
 */
package com.renvino.supplier.bean;

import java.util.ArrayList;

public class ActivityInfoAll {
	public ArrayList promoteList;
	public ActivityInfoOther other;
}
