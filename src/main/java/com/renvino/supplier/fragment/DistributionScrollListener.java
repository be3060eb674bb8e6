/*
 * Pages DistributionGoodsFragment. On a scroll state change with the last row visible, it requests
 * the next page unless a request is pending or the last page was short. loadingMore is set first
 * so repeated events send only one request; dispatchMessage clears it.
 */
package com.renvino.supplier.fragment;

import android.widget.AbsListView;

class DistributionScrollListener implements AbsListView.OnScrollListener {
    final DistributionGoodsFragment fragment;

    DistributionScrollListener(DistributionGoodsFragment f) {
        fragment = f;
    }

    // Loads the next page once the last item of the list is visible.
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (fragment.loadingMore == false && fragment.noMoreData == false
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            fragment.loadingMore = true;
            fragment.loadGoodsList(59);
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }
}
