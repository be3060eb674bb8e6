/*
 * Handles a pick from the premium list dialog. The picked row's name and id go into the same
 * selectedPromoteName and selectedPromoteId fields the gift picker uses, so the most recent pick
 * from either dialog is the one kept.
 */
package com.renvino.supplier.fragment;

import android.content.DialogInterface;
import android.widget.Button;

import com.renvino.supplier.R;
import com.renvino.supplier.bean.PreminumList;

class PremiumPickerListener implements DialogInterface.OnClickListener {
    final EditActivityFragment outer;

    PremiumPickerListener(EditActivityFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.outer.selectedPromoteName = ((PreminumList) this.outer.premiumList.get(which)).premiums_name;
        this.outer.selectedPromoteId = ((PreminumList) this.outer.premiumList.get(which)).premiums_id;
        ((Button) this.outer.popupView.findViewById(R.id.button_edit_activity_get_promote)).setText(this.outer.selectedPromoteName);
        dialog.dismiss();
    }
}
