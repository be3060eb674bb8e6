package com.renvino.supplier.bean;

import java.util.ArrayList;

/**
 * Raw catList has no declared element type, so reads need casts.
 */
public class CatOtherInfo {
	public ArrayList catList;
	public CurrentKey currentKey;
}
