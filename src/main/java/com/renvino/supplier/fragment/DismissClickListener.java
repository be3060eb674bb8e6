/*
 * Closes the dialog on any button press.
 */
package com.renvino.supplier.fragment;

import android.content.DialogInterface;

/**
 * 点击后关闭对话框.
 */
class DismissClickListener implements DialogInterface.OnClickListener {

	final HomeFragment owner;

	DismissClickListener(final HomeFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
