/*
 * Hosts GiftManagerFragment in one container: onCreate adds it on a first start, and showFragment
 * swaps fragments in with a fade.
 */
package com.renvino.supplier.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renvino.supplier.R;
import com.renvino.supplier.fragment.BaseFragment;
import com.renvino.supplier.fragment.GiftManagerFragment;

/**
 * 礼品管理
 * 
 */
public class GiftManagerActivity extends BaseFragmentActivity {

	/**
	 * 按版块显示Fragment对应的内容
	 */
	private void showFragment(BaseFragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Replace the contents of the container with the new fragment
		ft.replace(R.id.activity_gift_manager_content, fragment);
		// Pushes the swap onto the back stack so a back press reverses it; this includes the first
		// fragment added in onCreate.
		ft.addToBackStack(null);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_gift_manager_framwork);
		// 重建时由片段管理器恢复原有片段
		if (savedInstanceState == null) {
			showFragment(GiftManagerFragment.newInstance());
		}

	}
}
