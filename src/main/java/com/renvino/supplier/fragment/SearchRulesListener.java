/*
 * Callback that receives keywords, category and brand ids, and price and stock bounds.
 */
package com.renvino.supplier.fragment;

public interface SearchRulesListener {
    public void onSearch(String keywords, String catId, String brandId, String lowPrice, String highPrice, String lowStock, String highStock);
}
