/*
 * Requests the next distributor page when the scroll state changes while the last row is visible,
 * unless a request is pending or the last page already came.
 */
package com.renvino.supplier.fragment;

import android.widget.AbsListView;

class MyDistributorsScrollListener implements AbsListView.OnScrollListener {

	final MyDistributorsFragment fragment;
	
	MyDistributorsScrollListener(MyDistributorsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (!fragment.isLoading && !fragment.noMoreData && view.getLastVisiblePosition() == (view.getCount() - 1)) {
			// Set first, so later scroll events post no second request.
			fragment.isLoading = true;
			fragment.loadData(61);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
