/*
 * Click handler made for one row with that row's position; on a click it passes the position and
 * the clicked view's id to the adapter's itemClickListener.
 */
package com.renvino.supplier.adapter;

import android.view.View;

/**
 * Forwards the position and the clicked view's id to ActivityListAdapter's itemClickListener.
 */
class ActivityClickListener implements View.OnClickListener {
    final ActivityListAdapter adapter;
    private int position = -1;

    public ActivityClickListener(ActivityListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.itemClickListener.onStateChanged(this.position, v.getId());
    }

}
