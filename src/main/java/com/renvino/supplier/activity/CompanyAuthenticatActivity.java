/*
 * Runs company authentication in two steps inside one container. The first fragment gets the
 * "is_business" extra, which defaults to false, and showCompanyAuthenticat swaps in the step-two
 * fragment built from the collected info. Step two is kept in a field, so that OK results with
 * request code 1006 or 1007 reach it; after recreation it is read back from the container.
 */
package com.renvino.supplier.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.renvino.supplier.R;
import com.renvino.supplier.bean.CompanyAuthenticatInfo;
import com.renvino.supplier.fragment.CompanyAuthenticatFragment;
import com.renvino.supplier.fragment.CompanyAuthenticatStepTwoFragment;

public class CompanyAuthenticatActivity extends BaseFragmentActivity {

	private final int requestCodeFirst = 1006;
	private final int requestCodeSecond = 1007;
	private CompanyAuthenticatStepTwoFragment authenticatFragment;

	private void replaceContent(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.activity_company_authenticat_content, fragment);
		ft.addToBackStack(null);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

	public void showCompanyAuthenticat(CompanyAuthenticatInfo info) {

		// Keeping the step-two fragment here is what lets onActivityResult forward results to it.
		authenticatFragment = CompanyAuthenticatStepTwoFragment.newInstance(info);
		replaceContent(authenticatFragment);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Any result other than RESULT_OK, a cancel included, returns here without being
		// forwarded.
		if (resultCode != Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) return;

		// 将结果转交给认证片段
		switch (requestCode) {
			case requestCodeFirst:
			case requestCodeSecond:
				// 重建后字段为空，取回恢复的认证片段
				if (authenticatFragment == null) {
					// Precondition: step two must be in the container when one of these results
					// arrives, because of this cast.
					authenticatFragment = (CompanyAuthenticatStepTwoFragment) getSupportFragmentManager().findFragmentById(R.id.activity_company_authenticat_content);
				}
				// Forwarded through the fragment's handleActivityResult, not its onActivityResult.
				authenticatFragment.handleActivityResult(requestCode, resultCode, intent);
				break;

		}
		super.onActivityResult(requestCode, resultCode, intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_layout_company_authenticat_framwork);

		// 重建时由片段管理器恢复原有片段
		if (savedInstanceState == null) {
			replaceContent(CompanyAuthenticatFragment.newInstance(getIntent().getBooleanExtra("is_business",false)));
		}

	}

}
