/*
 * Pairs a SubTempOther with an untyped subList whose elements callers cast.
 */
package com.renvino.supplier.bean;

import java.util.ArrayList;

public class SubTemplateBean {
	public SubTempOther subOther;
	public ArrayList subList;
}
