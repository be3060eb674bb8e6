/*
 * Asks the fragment for the next premium page when a scroll-state change finds the last row
 * visible. It does nothing while a load runs or once the last page has arrived.
 */
package com.renvino.supplier.fragment;

import android.widget.AbsListView;

class PremiumScrollListener implements AbsListView.OnScrollListener {

	final PremiumManagerFragment fragment;

	PremiumScrollListener(PremiumManagerFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 滚动状态变化
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动到最后一项时
		if (!fragment.isLoading && !fragment.isLastPage && view.getLastVisiblePosition() == view.getCount() - 1) {
			// Set before requesting, so further state changes don't send the same page again.
			fragment.isLoading = true;
			//加载更多数据
			fragment.requestData(42);
		}
	}

	/**
	 * 滚动发生
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
