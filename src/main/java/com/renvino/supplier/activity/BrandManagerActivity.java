/*
 * Hosts brand management, starting with BrandRelatedFragment in the content container.
 * showAddBrandFragment swaps in an AddBrandFragment and keeps it, so that OK results with request
 * code 1006 or 1007 can be forwarded to it. After recreation the field is empty and the fragment
 * is read back from the container.
 */
package com.renvino.supplier.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renvino.supplier.R;
import com.renvino.supplier.fragment.AddBrandFragment;
import com.renvino.supplier.fragment.BaseFragment;
import com.renvino.supplier.fragment.BrandRelatedFragment;

public class BrandManagerActivity extends BaseFragmentActivity {

	private final int requestCodeFirst = 1006;
	private final int requestCodeSecond = 1007;
	private AddBrandFragment brandFragment;

	private void replaceContent(BaseFragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.activity_related_brand_content, fragment);
		ft.addToBackStack(null);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Results other than RESULT_OK, a cancel included, are dropped here and reach neither the
		// fragment nor the superclass.
		if (resultCode != Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) return;

		// 将结果转交给品牌片段
		switch (requestCode) {
			case requestCodeFirst:
			case requestCodeSecond:
				// 重建后字段为空，取回恢复的添加品牌片段
				if (brandFragment == null) {
					// Precondition: an AddBrandFragment must be in the container when a 1006 or
					// 1007 result arrives, because of this cast.
					brandFragment = (AddBrandFragment) getSupportFragmentManager().findFragmentById(R.id.activity_related_brand_content);
				}
				brandFragment.onActivityResult(requestCode, resultCode, intent);
				break;

		}
		// Called after forwarding so results of requests that fragments started on their own are
		// still routed.
		super.onActivityResult(requestCode, resultCode, intent);

	}

	/**
	 * 打开添加品牌页面，保留它以转交拍照和相册的结果
	 */
	public void showAddBrandFragment() {
		brandFragment = new AddBrandFragment();
		replaceContent(brandFragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_layout_related_brand_framwork);

		// 重建时由片段管理器恢复原有片段
		if (savedInstanceState == null) {
			replaceContent(BrandRelatedFragment.newInstance());
		}

	}

}
