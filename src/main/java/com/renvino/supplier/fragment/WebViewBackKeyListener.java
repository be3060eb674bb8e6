package com.renvino.supplier.fragment;

import android.view.KeyEvent;
import android.view.View;

class WebViewBackKeyListener implements View.OnKeyListener {
    final WebViewFragment outer;

    WebViewBackKeyListener(WebViewFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only a back press with history to go back to is consumed. Returning false leaves the key
        // to the activity.
        if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_BACK || !this.outer.webView.canGoBack()) {
            return false;
        }
        this.outer.webView.goBack();
        return true;
    }
}
