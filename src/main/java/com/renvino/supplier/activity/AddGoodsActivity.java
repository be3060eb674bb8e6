/*
 * Drives adding or editing goods in two steps inside one container: it starts with a category
 * fragment built from the "goods_id" extra, then showGoodsEditor swaps in an EditGoodsFragment
 * built from the post and get data. The editor is kept in goodsFragment so that OK results with
 * request code 1006 or 1007 can be forwarded to it; after recreation the field is empty and the
 * editor is read back from the container.
 */
package com.renvino.supplier.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renvino.supplier.R;
import com.renvino.supplier.bean.GoodsInfoAll;
import com.renvino.supplier.fragment.BaseFragment;
import com.renvino.supplier.fragment.CategoryEditFragment;
import com.renvino.supplier.fragment.EditGoodsFragment;

public class AddGoodsActivity extends BaseFragmentActivity {

	private final int requestCodeFirst = 1006;
	private final int requestCodeSecond = 1007;
	private EditGoodsFragment goodsFragment;

	private void replaceContent(BaseFragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.activity_add_goods_content, fragment);
		ft.addToBackStack(null);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

	/**
	 * Called from the category step; keeping the editor in goodsFragment is what lets
	 * onActivityResult reach it later.
	 */
	public void showGoodsEditor(GoodsInfoAll postData, GoodsInfoAll getData) {

		goodsFragment = EditGoodsFragment.newInstance(postData, getData);
		replaceContent(goodsFragment);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Any result other than RESULT_OK, a cancel included, stops here and is not forwarded.
		if (resultCode != Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) return;

		// 将结果转交给商品编辑片段
		switch (requestCode) {
			case requestCodeFirst:
			case requestCodeSecond:
				// 重建后字段为空，取回恢复的商品编辑片段
				if (goodsFragment == null) {
					// Precondition: the container must hold the goods editor when a 1006 or 1007
					// result arrives, because the found fragment is cast to EditGoodsFragment.
					goodsFragment = (EditGoodsFragment) getSupportFragmentManager().findFragmentById(R.id.activity_add_goods_content);
				}
				goodsFragment.onActivityResult(requestCode, resultCode, intent);
				break;

		}
		// Still called after forwarding so results of requests started by fragments themselves
		// keep being routed.
		super.onActivityResult(requestCode, resultCode, intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_layout_add_goods_framwork);

		Intent intent = getIntent();
		String id = intent.getStringExtra("goods_id");

		// 重建时由片段管理器恢复原有片段
		if (savedInstanceState == null) {
			replaceContent(CategoryEditFragment.newInstance(id));
		}
	}

}
