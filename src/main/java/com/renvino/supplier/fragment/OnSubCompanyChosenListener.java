/*
 * Callback that receives the chosen sub-company ids, comma-separated, or an empty string when none
 * are chosen.
 */
package com.renvino.supplier.fragment;

public interface OnSubCompanyChosenListener {
    public void onSelected(String selectedSubCompanyIds);
}
