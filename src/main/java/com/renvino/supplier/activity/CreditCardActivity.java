/*
 * Shows the bank card screen by placing a CreditCardFragment in the content container.
 */
package com.renvino.supplier.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renvino.supplier.R;
import com.renvino.supplier.fragment.CreditCardFragment;

public class CreditCardActivity extends BaseFragmentActivity {

	private void showCreditCardFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.activity_credit_card_content, CreditCardFragment.newInstance());
		ft.addToBackStack(null);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_layout_credit_card_framwork);

		// Runs on every creation, recreation included, so a new CreditCardFragment replaces
		// whatever fragment the manager restored.
		showCreditCardFragment();

	}

}
