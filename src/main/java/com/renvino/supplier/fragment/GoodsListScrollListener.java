/*
 * Asks for the next goods page when the scroll state changes with the last row visible, unless a
 * page is already loading or the list has ended.
 */
package com.renvino.supplier.fragment;

import android.widget.AbsListView;

class GoodsListScrollListener implements AbsListView.OnScrollListener {
    final GoodsManagerFragment fragment;

    GoodsListScrollListener(GoodsManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (fragment.loadingMore || fragment.listEnded) {
            return;
        }
        int last = view.getLastVisiblePosition();
        int shouldLast = view.getCount() - 1;
        // With 40 rows loaded the last index is 39, and only then is loadingMore set, which blocks
        // repeats until dispatchMessage clears it.
        if (last == shouldLast) {
            fragment.loadingMore = true;
            fragment.requestData(17);
        }
    }
}
