/*
 * Checks the amount typed in the premium amount dialog. If it is valid, the listener requests the
 * edit with code 45; otherwise it shows a prompt.
 */
package com.renvino.supplier.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

import com.renvino.supplier.bean.PreminumList;

class PremiumNumberConfirmListener implements DialogInterface.OnClickListener {

	final PremiumManagerFragment fragment;

	private final EditText input;

	PremiumNumberConfirmListener(PremiumManagerFragment fragment, EditText input) {
		this.fragment = fragment;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Stored on the fragment even before checking, because requestData(45) and its reply both
		// read premiumAmount.
		fragment.premiumAmount = input.getText() + "";
		// Accepted range is 1 up to the row's premiums_stock. With stock "10", "10" passes while
		// "0" and "11" are rejected.
		if(fragment.premiumAmount != null && !"".equals(fragment.premiumAmount)
				&& Integer.valueOf(fragment.premiumAmount) > 0 && Integer.valueOf(fragment.premiumAmount) <= Integer.valueOf(((PreminumList) fragment.premiumList.get(fragment.selectedPosition)).premiums_stock)){
			fragment.requestData(45);
		}else{
			fragment.app.showMessage("赠品总量需大于0，且小于或等于库存");
		}
	}
}
