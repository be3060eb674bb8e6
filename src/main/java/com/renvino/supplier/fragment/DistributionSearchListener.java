/*
 * Callback for the distribution goods search with ten text criteria, where purchase, stock and
 * commission each come as a low and a high bound.
 */
package com.renvino.supplier.fragment;

/**
 * Receives the criteria submitted on DistributionGoodsSearchFragment; text fields arrive as ""
 * when left blank.
 */
public interface DistributionSearchListener {
    public void onSearch(String keywords, String catId, String brandKeyword, String purchaseLow, String purchaseHigh,
                         String stockLow, String stockHigh, String commissionLow, String commissionHigh, String supplierKeyword);
}
