package com.renvino.supplier.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Handles touches on the banner pager. A lift with horizontal movement under 5 units either way
 * counts as a tap and opens the ad at the current position. A larger movement changes the page by
 * one, wrapping at both ends, through bannerHandler. It returns true, so it consumes every event.
 */
class PagerTouchListener implements View.OnTouchListener {
    final HomeFragment pagerFragment;
    float downX;
    float swipeThreshold;

    PagerTouchListener(HomeFragment homeFragment) {
        this.pagerFragment = homeFragment;
        downX = 0;
        swipeThreshold = 5.0f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Parent interception is blocked on touch down and allowed again once the finger
                // moves.
                HomeFragment.bannerPager.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                HomeFragment.bannerPager.requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A positive distance means the finger moved left, which goes to the next page.
                float distance = downX - event.getX();
                int position = HomeFragment.bannerPager.getCurrentItem();
                int totalCount = HomeFragment.bannerPager.getAdapter().getCount();
                if (distance < swipeThreshold && distance > -swipeThreshold) {
                    HomeFragment.bannerPager.requestDisallowInterceptTouchEvent(false);
                    // A cancel (the parent took the gesture, e.g. a vertical scroll) is no tap.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        pagerFragment.openAdvertising(position);
                    }
                } else if (distance < 0) {
                    int destination = 0;
                    if (position > 0) {
                        destination = position - 1;
                    } else {
                        HomeFragment.bannerPager.requestDisallowInterceptTouchEvent(false);
                        destination = totalCount - 1;
                    }
                    HomeFragment.bannerHandler.sendEmptyMessage(destination);
                } else if (distance > 0) {
                    // On the last page destPos stays 0, which wraps to the first page. Example:
                    // with 4 pages, position 3 goes to 0.
                    int destPos = 0;
                    HomeFragment.bannerPager.requestDisallowInterceptTouchEvent(false);
                    if (position < totalCount - 1) {
                        destPos = position + 1;
                    } else {
                        HomeFragment.bannerPager.requestDisallowInterceptTouchEvent(false);
                    }
                    HomeFragment.bannerHandler.sendEmptyMessage(destPos);
                } else {
                    HomeFragment.bannerPager.requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return true;
    }
}
