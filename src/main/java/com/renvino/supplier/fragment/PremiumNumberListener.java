/*
 * Reads the premium amount typed in the dialog into the fragment and, if it is valid for the
 * selected row, sends action 44 to set that goods as a premium.
 */
package com.renvino.supplier.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

import com.renvino.supplier.bean.GoodsList;

class PremiumNumberListener implements DialogInterface.OnClickListener {
    final GoodsManagerFragment fragment;
    private final EditText amountInput;

    PremiumNumberListener(GoodsManagerFragment fragment, EditText input) {
        this.fragment = fragment;
        amountInput = input;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        fragment.premiumAmount = amountInput.getText() + "";
        // Valid means from 1 up to the row's stock: with goods_number "10", 10 passes, while 0 or
        // 11 shows the error.
        if (fragment.premiumAmount == null || "".equals(fragment.premiumAmount)
                || Integer.valueOf(fragment.premiumAmount) <= 0
                || Integer.valueOf(fragment.premiumAmount) > Integer
                .valueOf((((GoodsList) fragment.goodsList
                        .get(fragment.selectedPosition)).goods_number))) {
            fragment.app
                    .showMessage("赠品总量需大于0，且小于或等于库存");
        } else {
            fragment.requestData(44);
        }
    }
}
