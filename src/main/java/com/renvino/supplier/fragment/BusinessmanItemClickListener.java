/*
 * Opens the row popup for a tapped business. It first records the position so the popup buttons
 * act on that row. It then has the fragment rebuild itemPopupWindow before setting its input mode
 * and showing it at the top of the tapped view's window.
 */
package com.renvino.supplier.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.renvino.supplier.R;

class BusinessmanItemClickListener implements AdapterView.OnItemClickListener {
    final BusinessmanFragment fragment;

    BusinessmanItemClickListener(BusinessmanFragment f) {
        fragment = f;
    }

    public void onItemClick(AdapterView parent, View view,
                            int position, long id) {
        fragment.selectedPosition = position;
        fragment.showPopup(R.layout.popwindow_my_distributors_item_editor);
        fragment.itemPopupWindow
                .setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        fragment.itemPopupWindow.showAtLocation(view, Gravity.TOP, 0, 0);
    }
}
