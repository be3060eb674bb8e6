/*
 * Lets SearchRulesFragment hand new keywords and goods status back to its caller.
 */
package com.renvino.supplier.fragment;

public interface SearchRulesCallback {
    public void onSearchRulesChanged(String keywords, String goodsStatus);
}
