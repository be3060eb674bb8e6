/*
 * Callback that receives the keyword text submitted from the gift search screen.
 */
package com.renvino.supplier.fragment;

public interface GiftKeywordListener {
    public void onKeywordSubmitted(String keywords);
}
