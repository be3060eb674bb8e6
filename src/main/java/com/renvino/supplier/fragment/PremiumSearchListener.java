/*
 * Callback that receives the keyword from a search screen.
 */
package com.renvino.supplier.fragment;

public interface PremiumSearchListener {
	
	public void onPremiumSearch(String keyword);
	
}
