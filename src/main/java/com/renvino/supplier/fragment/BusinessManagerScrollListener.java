/*
 * Starts loading the next page of goods when a scroll state change finds the list's last row on
 * screen, unless a load is already running or the last page has come. It reads and sets isLoading
 * and isLastPage on BusinessManagerFragment.
 */
package com.renvino.supplier.fragment;

import android.widget.AbsListView;

class BusinessManagerScrollListener implements AbsListView.OnScrollListener{

	final BusinessManagerFragment fragment;
	
	BusinessManagerScrollListener(BusinessManagerFragment fragment){
		this.fragment = fragment;
	}
	/**
	 * Left empty, so the end of the list is checked only when the scroll state changes, not while
	 * the list is moving.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
        // isLoading is set before the request so repeated state changes don't send the same page
        // twice. isLastPage stops requests after a short page.
        if (!(fragment.isLoading || fragment.isLastPage) &&
        		view.getLastVisiblePosition() == (view.getCount() - 1)) {
        	fragment.isLoading = true;
            //load more data
            fragment.requestGoodsList(53);
        }
	}
	
}
