/*
 * Asks the fragment for the next product page (code 46) when a scroll-state change finds the last
 * row visible. It stays idle while a load runs or after the last page; isLoading is set first so
 * repeated events don't resend.
 */
package com.renvino.supplier.fragment;

import android.widget.AbsListView;

class  ProductScrollListener implements AbsListView.OnScrollListener {

	final ProductManagerFragment fragment;

	ProductScrollListener(ProductManagerFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 滚动状态变化
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动到最后一项时
		if (!fragment.isLoading && !fragment.isLastPage && view.getLastVisiblePosition() == view.getCount() - 1) {
			fragment.isLoading = true;
			//加载更多数据
			fragment.requestData(46);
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
