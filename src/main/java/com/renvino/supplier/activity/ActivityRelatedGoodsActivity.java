/*
 * Shows the goods related to one activity by passing the "activity_id" extra from the launching
 * intent to a RelatedGoodsFragment placed in the content container on first creation; after
 * recreation the fragment manager restores that fragment instead.
 */
package com.renvino.supplier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renvino.supplier.R;
import com.renvino.supplier.fragment.BaseFragment;
import com.renvino.supplier.fragment.RelatedGoodsFragment;

public class ActivityRelatedGoodsActivity extends BaseFragmentActivity {

	private void replaceContent(BaseFragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.activity_related_goods_content, fragment);
		ft.addToBackStack(null);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_layout_related_goods_framwork);

		Intent intent = getIntent();

		// Null when the intent lacks the extra; the value goes to the fragment factory as it is.
		String id = intent.getStringExtra("activity_id");
		// 重建时由片段管理器恢复原有片段
		if (savedInstanceState == null) {
			replaceContent(RelatedGoodsFragment.newInstance(id));
		}

	}

}
