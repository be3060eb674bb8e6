/*
 * Forwards a click on one goods row to the adapter's callback, passing the position fixed at bind
 * time and the clicked view's id.
 */
package com.renvino.supplier.adapter;

import android.view.View;

class GoodsClickListener implements View.OnClickListener {
    final GoodsListAdapter adapter;
    private int position = -1;

    public GoodsClickListener(GoodsListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onStateChanged(this.position, v.getId());
    }

}
