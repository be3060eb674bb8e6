/*
 * Handles a tap in the bank grid of CreditCardFragment's popup. It closes the popup, shows the
 * chosen bank's card_name on the bank button and stores its card_id in cardId, which the
 * add_credit_card request sends.
 */
package com.renvino.supplier.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.renvino.supplier.R;
import com.renvino.supplier.bean.CreditCard;

class CreditCardBankClickListener implements
		AdapterView.OnItemClickListener {

	final CreditCardFragment creditCardFragment;

	CreditCardBankClickListener(CreditCardFragment creditCardFragment) {
		this.creditCardFragment = creditCardFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		creditCardFragment.popupWindow.dismiss();

		Button button = (Button) creditCardFragment.rootView
				.findViewById(R.id.button_box_credit_card_wei_shop_name);
		// position indexes creditCards, the same list the grid's adapter was built from.
		button.setText(((CreditCard) creditCardFragment.creditCards.get(position)).card_name);

		creditCardFragment.cardId = ((CreditCard) creditCardFragment.creditCards.get(position)).card_id;

	}
}
