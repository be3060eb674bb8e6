/*
 * Loads the next page of gifts when the list stops scrolling with its last item visible, as long
 * as no load is running and more pages remain.
 */
package com.renvino.supplier.fragment;

import android.widget.AbsListView;

class GiftScrollListener implements AbsListView.OnScrollListener {
	private final GiftManagerFragment owner;

	GiftScrollListener(GiftManagerFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The flags are checked before the position so a page already on its way, or a finished
		// list, never triggers a request.
		if (!owner.loading  // 没有正在加载数据
				&& !owner.noMoreData // 还有数据
				&& view.getLastVisiblePosition() == view.getCount() - 1) {// 到了最底部
			// Set before sending; dispatchMessage clears it when the list response for code 38
			// arrives.
			owner.loading = true;
			owner.sendRequest(38);
		}
	}
}
