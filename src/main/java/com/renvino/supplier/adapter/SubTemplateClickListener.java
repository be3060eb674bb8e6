/*
 * Forwards a click on a sub-template cell's image or preview button to the adapter's callback,
 * with the bound position and view id.
 */
package com.renvino.supplier.adapter;

import android.view.View;

class SubTemplateClickListener implements View.OnClickListener {
    final SubTemplateGridAdapter adapter;
    private int position = -1;

    public SubTemplateClickListener(SubTemplateGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onStateChanged(this.position, v.getId());
    }

}
