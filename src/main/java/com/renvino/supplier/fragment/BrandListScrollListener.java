/*
 * Drives paging for BrandRelatedFragment. When a scroll state change finds the last row visible,
 * it marks the fragment as loading and asks for the next page with request id 13.
 */
package com.renvino.supplier.fragment;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class BrandListScrollListener implements OnScrollListener {
	final BrandRelatedFragment fragment;

	BrandListScrollListener(BrandRelatedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The fragment clears loadingMore when page 13 arrives and sets allLoaded once a short
		// page shows the end. Together they stop a second request and any request past the end.
		if (fragment.loadingMore || fragment.allLoaded) {
			return;
		}
		if (view.getLastVisiblePosition() == view.getCount() - 1) {
			fragment.loadingMore = true;
			fragment.requestData(13);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
