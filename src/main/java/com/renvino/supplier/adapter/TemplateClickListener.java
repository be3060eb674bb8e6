/*
 * Forwards a click on a template cell's image or preview button to the adapter's callback, with
 * the bound position and view id.
 */
package com.renvino.supplier.adapter;

import android.view.View;

class TemplateClickListener implements View.OnClickListener {
    final TemplateGridAdapter adapter;
    private int position = -1;

    public TemplateClickListener(TemplateGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onStateChanged(this.position, v.getId());
    }

}
