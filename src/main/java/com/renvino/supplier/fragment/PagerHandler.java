/*
 * Moves the static HomeFragment banner pager to the page index carried in the message's what
 * field, skipping null messages or a missing pager.
 */
package com.renvino.supplier.fragment;

import android.os.Handler;
import android.os.Message;

class PagerHandler extends Handler {
    PagerHandler() {
    }

    @Override
    public void handleMessage(Message message) {
        if (message != null && HomeFragment.bannerPager != null) {
            HomeFragment.bannerPager.setCurrentItem(message.what);
        }
        super.handleMessage(message);
    }
}
