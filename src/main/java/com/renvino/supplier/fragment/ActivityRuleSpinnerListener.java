/*
 * Records the promote style picked in the spinner as a one-based string in
 * ActivitySearchRuleFragment's shared static field.
 */
package com.renvino.supplier.fragment;

import android.view.View;
import android.widget.AdapterView;

class ActivityRuleSpinnerListener implements AdapterView.OnItemSelectedListener {

    final ActivitySearchRuleFragment fragment;

    ActivityRuleSpinnerListener(ActivitySearchRuleFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 功能：当有推广方式选项被选中的时候触发
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 becomes "1", so the third entry gives "3". setupStyleSpinner subtracts one to
        // map the code back to an index.
        ActivitySearchRuleFragment.promoteStyle = (position + 1) + "";
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {


    }
}
