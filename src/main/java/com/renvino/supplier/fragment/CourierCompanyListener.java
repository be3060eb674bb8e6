/*
 * Callback that receives the courier company picked from a list.
 */
package com.renvino.supplier.fragment;

import com.renvino.supplier.bean.CourierCompanyList;

public interface CourierCompanyListener {
    public void onCourierSelected(CourierCompanyList courierCompany);
}
