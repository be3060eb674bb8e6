/*
 * Arms select mode, so MapTouchListener takes the next finger lift on the map as the new location.
 */
package com.renvino.supplier.fragment;

import android.view.View;

class SelectModeClickListener implements View.OnClickListener {
    final BaseInfoTwoFragment outer;

    SelectModeClickListener(BaseInfoTwoFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        this.outer.selectMode = true;
    }
}
