/*
 * Dialog button listener that only closes the dialog; the HomeFragment it keeps is not read here.
 */
package com.renvino.supplier.fragment;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final HomeFragment fragment;

    DismissDialogListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
