/*
 * Removes one promotion entry when its remove control is clicked, using the index stored in the
 * clicked view's tag, then rebuilds every promotion row from the shortened list.
 */
package com.renvino.supplier.fragment;

import android.view.View;

class PromoteItemRemoveListener implements View.OnClickListener {
    final EditActivityFragment outer;

    PromoteItemRemoveListener(EditActivityFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        this.outer.selectedIndex = ((Integer) v.getTag()).intValue();
        if (this.outer.selectedIndex != -1) {
            this.outer.activityData.promoteList.remove(this.outer.selectedIndex);
            if (!(this.outer.loadedActivity == null || this.outer.loadedActivity.promoteList == null)) {
                this.outer.loadedActivity.promoteList.remove(this.outer.selectedIndex);
            }
            this.outer.promoteContainer.removeAllViews();
            int size = this.outer.activityData.promoteList.size();
            // The rows are all rebuilt rather than one being removed, so later rows move down:
            // removing index 1 of 3 leaves two entries, redrawn as rows 0 and 1.
            for (int i = 0; i < size; i = i + 1) {
                this.outer.addPromoteView(i);
            }
        }
    }
}
