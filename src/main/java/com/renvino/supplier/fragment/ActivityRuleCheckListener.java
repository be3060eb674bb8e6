/*
 * Turns radio-group changes on the activity search-rule screen into filter codes and writes them
 * straight into the static fields of ActivitySearchRuleFragment. One instance serves both the
 * overdue group and the promote group. It tells them apart by the group's id, then matches the
 * checked id against the three buttons it looks up in the fragment's rootView. For the promote
 * group it also shows or hides the promote-style tips and spinner, so it must only run once that
 * view has been inflated.
 */
package com.renvino.supplier.fragment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renvino.supplier.R;

/**
 * 单选按钮状态改变监听.
 */
class ActivityRuleCheckListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * Used only to reach rootView. The status values live in static fields, so every fragment
     * instance shares them.
     */
    final ActivitySearchRuleFragment fragment;

    ActivityRuleCheckListener(ActivitySearchRuleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A group id other than these two falls through the switch and changes nothing.
        switch (group.getId()) {
            case R.id.radio_group_overdue:
                final RadioButton yes = (RadioButton) fragment.rootView.findViewById(R.id.radio_button_activity_status_yes_overdue);
                final RadioButton no = (RadioButton) fragment.rootView.findViewById(R.id.radio_button_activity_status_no_overdue);
                final RadioButton all = (RadioButton) fragment.rootView.findViewById(R.id.radio_button_activity_status_all_overdue);
                // Maps no to "0", yes to "1" and all to "2". A checked id matching none of the
                // three, such as -1 when the group is cleared, leaves the old value in place.
                if (checkedId == no.getId())
                    ActivitySearchRuleFragment.overdueStatus = "0";
                else if (checkedId == yes.getId())
                    ActivitySearchRuleFragment.overdueStatus = "1";
                else if (checkedId == all.getId())
                    ActivitySearchRuleFragment.overdueStatus = "2";
                break;
            case R.id.radio_group_promote:
                final RadioButton promoteYes = (RadioButton) fragment.rootView.findViewById(R.id.radio_button_activity_status_yes_promote);
                final RadioButton promoteNo = (RadioButton) fragment.rootView.findViewById(R.id.radio_button_activity_status_no_promote);
                final RadioButton promoteAll = (RadioButton) fragment.rootView.findViewById(R.id.radio_button_activity_status_all_promote);
                // Only "1" shows the style controls. "0" and "2" hide them with GONE so they take
                // no layout space, while promoteStyle keeps its last value.
                if (checkedId == promoteNo.getId()) {
                    ActivitySearchRuleFragment.promoteStatus = "0";
                    fragment.rootView.findViewById(R.id.layout_promote_style_tips).setVisibility(View.GONE);
                    fragment.rootView.findViewById(R.id.spinner_activity_style_search_rules).setVisibility(View.GONE);
                } else if (checkedId == promoteYes.getId()) {
                    ActivitySearchRuleFragment.promoteStatus = "1";
                    fragment.rootView.findViewById(R.id.layout_promote_style_tips).setVisibility(View.VISIBLE);
                    fragment.rootView.findViewById(R.id.spinner_activity_style_search_rules).setVisibility(View.VISIBLE);
                } else if (checkedId == promoteAll.getId()) {
                    ActivitySearchRuleFragment.promoteStatus = "2";
                    fragment.rootView.findViewById(R.id.layout_promote_style_tips).setVisibility(View.GONE);
                    fragment.rootView.findViewById(R.id.spinner_activity_style_search_rules).setVisibility(View.GONE);
                }
                break;
        }
    }

}
