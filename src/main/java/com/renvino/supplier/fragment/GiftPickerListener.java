/*
 * Handles a pick from the gift list dialog: the picked row's name and id become the fragment's
 * selected promotion, the name appears on the popup's promotion button, and the dialog closes.
 */
package com.renvino.supplier.fragment;

import android.content.DialogInterface;
import android.widget.Button;

import com.renvino.supplier.R;
import com.renvino.supplier.bean.GiftList;

class GiftPickerListener implements DialogInterface.OnClickListener {
    final EditActivityFragment outer;

    GiftPickerListener(EditActivityFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row and is used as an index into giftList.
        this.outer.selectedPromoteName = ((GiftList) this.outer.giftList.get(which)).gift_name;
        this.outer.selectedPromoteId = ((GiftList) this.outer.giftList.get(which)).gift_id;
        ((Button) this.outer.popupView.findViewById(R.id.button_edit_activity_get_promote)).setText(this.outer.selectedPromoteName);
        dialog.dismiss();
    }
}
