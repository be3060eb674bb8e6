/*
 * Copies the three yes/no radio choices of the activity edit screen into activityData.other as the
 * strings "1" and "0". One instance can serve all three groups, because onCheckedChanged picks its
 * branch by the group's id. The promote branch also shows or hides the promotion section, and when
 * promotion is switched off it empties both the promotion views and promoteList.
 */
package com.renvino.supplier.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renvino.supplier.R;

/**
 * Holds the owning fragment so the handler can reach its rootView, activityData and
 * promoteContainer.
 */
class ActivityOptionCheckListener implements RadioGroup.OnCheckedChangeListener {
    final EditActivityFragment outer;

    ActivityOptionCheckListener(EditActivityFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // Each case looks up its yes and no buttons in rootView and compares their ids with
        // checkId; an id that matches neither, such as -1 when the group is cleared, writes
        // nothing.
        switch (group.getId()) {
            case R.id.radio_group_activity_is_show:
                RadioButton isShowBoxYes = (RadioButton) this.outer.rootView.findViewById(R.id.radio_button_activity_is_show_yes);
                RadioButton isShowBoxNo = (RadioButton) this.outer.rootView.findViewById(R.id.radio_button_activity_is_show_no);
                if (checkId != isShowBoxYes.getId()) {
                    if (checkId == isShowBoxNo.getId()) {
                        this.outer.activityData.other.is_show = "0";
                        return;
                    }
                    return;
                }
                this.outer.activityData.other.is_show = "1";
                return;
            case R.id.radio_group_activity_is_promote:
                Button addButton;
                RadioButton isPromoteBoxYes = (RadioButton) this.outer.rootView.findViewById(R.id.radio_button_activity_is_promote_yes);
                RadioButton isPromoteBoxNo = (RadioButton) this.outer.rootView.findViewById(R.id.radio_button_activity_is_promote_no);
                if (checkId == isPromoteBoxYes.getId()) {
                    this.outer.activityData.other.is_promote = "1";
                    this.outer.rootView.findViewById(R.id.layout_activity_is_promote_yes_show).setVisibility(View.VISIBLE);
                    addButton = (Button) this.outer.rootView.findViewById(R.id.button_add_attribute_activity_promote_info);
                    // Making the add button focusable before requestFocus lets it take focus as
                    // the promotion section appears.
                    addButton.setFocusable(true);
                    addButton.requestFocus();
                    return;
                } else if (checkId == isPromoteBoxNo.getId()) {
                    // Turning promotion off discards every entry already added, removing the rows
                    // in promoteContainer and the items in promoteList together so the two stay
                    // the same length.
                    this.outer.activityData.other.is_promote = "0";
                    this.outer.rootView.findViewById(R.id.layout_activity_is_promote_yes_show).setVisibility(View.GONE);
                    addButton = (Button) this.outer.rootView.findViewById(R.id.button_add_attribute_activity_promote_info);
                    addButton.setFocusable(false);
                    addButton.setFocusableInTouchMode(false);
                    addButton.requestFocus();
                    this.outer.promoteContainer.removeAllViews();
                    this.outer.activityData.promoteList.clear();
                    return;
                } else {
                    return;
                }
            case R.id.radio_group_activity_is_cumulation:
                RadioButton isCumulationBoxYes = (RadioButton) this.outer.rootView.findViewById(R.id.radio_button_activity_is_cumulation_yes);
                RadioButton isCumulationBoxNo = (RadioButton) this.outer.rootView.findViewById(R.id.radio_button_activity_is_cumulation_no);
                if (checkId != isCumulationBoxYes.getId()) {
                    if (checkId == isCumulationBoxNo.getId()) {
                        // The cumulation group writes is_summation, not a field named after
                        // cumulation.
                        this.outer.activityData.other.is_summation = "0";
                        return;
                    }
                    return;
                }
                this.outer.activityData.other.is_summation = "1";
                return;
            default:
                return;
        }
    }
}
