package com.renvino.supplier.bean;

import java.util.ArrayList;

/**
 * One category level: its categories and the position of the chosen one.
 */
public class CatOtherInfo {
	public ArrayList<CatList> catList;
	public CurrentKey currentKey;
}
