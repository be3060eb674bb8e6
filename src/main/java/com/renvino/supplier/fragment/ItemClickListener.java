/*
 * Opens the item editor popup over the tapped row of BusinessManagerFragment's goods list, storing
 * the row position first so the popup actions know which goods to use.
 */
package com.renvino.supplier.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.renvino.supplier.R;

/**监听列表的点击事件**/
class ItemClickListener implements AdapterView.OnItemClickListener{
    final BusinessManagerFragment fragment;

    ItemClickListener(BusinessManagerFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
    	// Set before the popup is built, since its click handlers read it.
    	fragment.selectedPosition = position;
        fragment.showPopupWindow(R.layout.popwindow_business_goods_item_editor);
        //设置窗口模式，默认弹出窗口软键盘时遮盖窗口
        fragment.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        //设置窗口显示模式
        fragment.popupWindow.showAtLocation(view, Gravity.TOP, 0, 0);
    }

}
