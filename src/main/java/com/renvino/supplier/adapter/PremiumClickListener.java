/*
 * Forwards a click on one premium row to the adapter's callback, with the position fixed at bind
 * time and the clicked view's id.
 */
package com.renvino.supplier.adapter;

import android.view.View;

class PremiumClickListener implements View.OnClickListener {
    final PremiumListAdapter adapter;
    private int position = -1;

    public PremiumClickListener(PremiumListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onStateChanged(this.position, v.getId());
    }

}
