/*
 * Forwards a tapped row of the delivery company search to that fragment's static listener, then
 * pops back.
 */
package com.renvino.supplier.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.renvino.supplier.bean.CourierCompanyList;

class DeliveryCompanyClickListener implements AdapterView.OnItemClickListener {
    final DeliveryCompanySearchFragment fragment;

    DeliveryCompanyClickListener(DeliveryCompanySearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // The index matches companies because the adapter is built over that same list.
        DeliveryCompanySearchFragment.listener.onCourierSelected((CourierCompanyList) fragment.companies.get(index));
        fragment.activity.onBackPressed();
    }
}
