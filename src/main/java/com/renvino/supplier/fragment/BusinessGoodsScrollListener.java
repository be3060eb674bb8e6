/*
 * Asks for the next goods page when scrolling stops or changes with the last row in view.
 */
package com.renvino.supplier.fragment;

import android.widget.AbsListView;

class BusinessGoodsScrollListener implements AbsListView.OnScrollListener {
	
	private final BusinessGoodsListFragment owner;

	BusinessGoodsScrollListener(final BusinessGoodsListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// 滚动到最后一项时加载下一页
		if (owner.loadingMore == false && owner.allLoaded == false && view.getLastVisiblePosition() == view.getCount() - 1) {
			owner.loadingMore = true;
			owner.requestData(53);
		}
	}
}
