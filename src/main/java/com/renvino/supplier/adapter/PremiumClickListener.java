package com.renvino.supplier.adapter;

import android.view.View;

/**
 * Forwards a row click to the adapter's callback as the bound position and the clicked view's id.
 */
class PremiumClickListener implements View.OnClickListener {
    final PremiumListAdapter adapter;
    private int position = -1;

    public PremiumClickListener(PremiumListAdapter a, int p) {
        this.adapter = a;
        this.position = p;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onStateChanged(this.position, v.getId());
    }

}
