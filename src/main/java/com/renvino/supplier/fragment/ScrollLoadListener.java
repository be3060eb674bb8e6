/*
 * Requests the next page of the activity list with code 28 when scrolling stops at the last item,
 * as long as no load is running and not everything is loaded.
 */
package com.renvino.supplier.fragment;

import android.widget.AbsListView;

class ScrollLoadListener implements AbsListView.OnScrollListener {
	private final ActivityListFragment owner;

	ScrollLoadListener(ActivityListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动时到了最底部也触发事件
		if (!owner.loadingMore && !owner.allLoaded
				/* 判断标志以避免重复加载 */
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			owner.loadingMore = true;
			owner.requestData(28);
		}
	}
}
