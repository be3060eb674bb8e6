/*
 * Shows the distribution center by placing a DistributionCenterFragment in the content container
 * on first creation; after recreation the fragment manager restores it.
 */
package com.renvino.supplier.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.renvino.supplier.R;
import com.renvino.supplier.fragment.DistributionCenterFragment;

public class DistributionCenterActivity extends BaseFragmentActivity {

	/**
	 * The replace goes on the back stack, so Back pops it unless the base class's
	 * Config.currentScreen rule finishes the activity.
	 */
	private void replaceContent(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.activity_distribution_center_content, fragment);
		ft.addToBackStack(null);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_layout_distribution_center_framwork);

		// 重建时由片段管理器恢复原有片段
		if (savedInstanceState == null) {
			replaceContent(DistributionCenterFragment.newInstance());
		}

	}

}
