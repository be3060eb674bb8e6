/*
 * Shows a business card by passing the imgUrl, shopUrl and shopName extras from the launching
 * intent to a BusinessCardFragment placed in the container on first creation; after recreation the
 * fragment manager restores it.
 */
package com.renvino.supplier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renvino.supplier.R;
import com.renvino.supplier.fragment.BaseFragment;
import com.renvino.supplier.fragment.BusinessCardFragment;

public class BusinessCardActivity extends BaseFragmentActivity {

	private void replaceContent(BaseFragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.activity_business_card_content, fragment);
		ft.addToBackStack(null);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_layout_business_card_framwork);

		Intent intent = getIntent();

		// The extras are read on every creation but used only when savedInstanceState is null; a
		// missing extra comes through as null.
		String imgUrl = intent.getStringExtra("imgUrl");
		String shopUrl = intent.getStringExtra("shopUrl");
		String shopName = intent.getStringExtra("shopName");

		// 重建时由片段管理器恢复原有片段
		if (savedInstanceState == null) {
			replaceContent(BusinessCardFragment.newInstance(imgUrl, shopUrl, shopName));
		}

	}

}
