/*
 * Hosts the activity-management screens in one content container, starting with the activity list
 * and swapping in an edit fragment when showManagerFragment is called. Results that come back OK
 * with request code 1006 or 1007 are forwarded to that edit fragment. The fragment reference is
 * kept in a field; after the activity is recreated that field is empty, so the fragment is looked
 * up in the container instead.
 */
package com.renvino.supplier.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renvino.supplier.R;
import com.renvino.supplier.fragment.ActivityListFragment;
import com.renvino.supplier.fragment.BaseFragment;
import com.renvino.supplier.fragment.EditActivityFragment;

public class ActivityManagerActivity extends BaseFragmentActivity {
	/**
	 * Only results with one of these two codes are handed to the edit fragment; any other code
	 * reaches the superclass alone.
	 */
	private final int requestCodeFirst = 1006;
	private final int requestCodeSecond = 1007;
	private EditActivityFragment activityManagerFragment;

	/**
	 * Each swap goes on the back stack, so Back pops to the previous fragment unless
	 * BaseFragmentActivity.onBackPressed finishes the activity first.
	 */
	private void replaceContent(BaseFragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.activity_activity_manager_content, fragment);
		ft.addToBackStack(null);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

	public void showManagerFragment(String id) {

		activityManagerFragment = EditActivityFragment.newInstance(id);
		replaceContent(activityManagerFragment);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Only RESULT_OK continues; every other result code, including a cancel, returns here
		// before the fragment or the superclass sees it.
		if (resultCode != Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) return;

		// 将结果转交给编辑片段
		switch (requestCode) {
			case requestCodeFirst:
			case requestCodeSecond:
				// 重建后字段为空，取回恢复的编辑片段
				if (activityManagerFragment == null) {
					activityManagerFragment = (EditActivityFragment) getSupportFragmentManager().findFragmentById(R.id.activity_activity_manager_content);
				}
				activityManagerFragment.onActivityResult(requestCode, resultCode, intent);
				break;

		}
		// Runs for every OK result after forwarding, so the support library can still route
		// results of requests a fragment started itself.
		super.onActivityResult(requestCode, resultCode, intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_layout_activity_manager_framwork);

		// 重建时由片段管理器恢复原有片段
		if (savedInstanceState == null) {
			replaceContent(ActivityListFragment.newInstance());
		}

	}

}
