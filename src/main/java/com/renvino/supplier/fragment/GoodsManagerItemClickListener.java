/*
 * Opens the goods editor popup over the window when a goods row is tapped. The row's position and
 * the popup both live on GoodsManagerFragment.
 */
package com.renvino.supplier.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.renvino.supplier.R;

class GoodsManagerItemClickListener implements AdapterView.OnItemClickListener {
    final GoodsManagerFragment fragment;

    GoodsManagerItemClickListener(GoodsManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position,
                            long id) {
        // Must be set before the popup opens, because every popup action reads selectedPosition.
        fragment.selectedPosition = position;
        fragment.showEditorPopup(R.layout.popwindow_goods_item_editor);
        // actionPopup exists here only because showEditorPopup has just created it.
        fragment.actionPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        // The tapped row only supplies the window, and Gravity.TOP with offsets 0, 0 puts the
        // popup at that window's top.
        fragment.actionPopup.showAtLocation(view, Gravity.TOP, 0, 0);
    }
}
