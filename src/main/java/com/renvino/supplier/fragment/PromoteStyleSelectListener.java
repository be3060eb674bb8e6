/*
 * Switching the promotion style on the spinner clears every promotion entry, records the new
 * style, and shows or hides the summation row.
 */
package com.renvino.supplier.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.renvino.supplier.R;

class PromoteStyleSelectListener implements AdapterView.OnItemSelectedListener {
    final EditActivityFragment outer;

    PromoteStyleSelectListener(EditActivityFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        // Entries made for the old style are dropped from both the views and promoteList, which
        // keeps the two the same length.
        this.outer.promoteContainer.removeAllViews();
        this.outer.activityData.promoteList.clear();
        // Styles are stored one-based as strings, so position 0 is saved as "1" and position 3 as
        // "4".
        this.outer.activityData.other.promote_style = String.valueOf(pos + 1);
        // Positions 0, 1 and 3 show the summation row and position 2 hides it. Any other position
        // leaves it as it was.
        if (pos == 0) {
            this.outer.rootView.findViewById(R.id.layout_is_summation_edit_activity).setVisibility(View.VISIBLE);
        } else if (pos == 1) {
            this.outer.rootView.findViewById(R.id.layout_is_summation_edit_activity).setVisibility(View.VISIBLE);
        } else if (pos == 2) {
            this.outer.rootView.findViewById(R.id.layout_is_summation_edit_activity).setVisibility(View.GONE);
        } else if (pos == 3) {
            this.outer.rootView.findViewById(R.id.layout_is_summation_edit_activity).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
