/*
 * Requests the next order page when the scroll state changes while the last row is visible, unless
 * isLoading or allLoaded is set. isLoading is set first, so later events don't repeat the request.
 */
package com.renvino.supplier.fragment;

import android.widget.AbsListView;

class OrderListScrollListener implements AbsListView.OnScrollListener {

	final OrderListFragment fragment;

	OrderListScrollListener(OrderListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (!fragment.isLoading && !fragment.allLoaded && view.getLastVisiblePosition() == (view.getCount() - 1)) {
			fragment.isLoading = true;
			fragment.loadData(63);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
