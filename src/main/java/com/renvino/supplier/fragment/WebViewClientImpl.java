/*
 * Keeps navigation inside the fragment's WebView and shows the loading dialog from each page start
 * until that page finishes.
 */
package com.renvino.supplier.fragment;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewClientImpl extends WebViewClient {
    final WebViewFragment outer;

    WebViewClientImpl(WebViewFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps clicked links in this WebView instead of
        // handing them to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.outer.loadingDialog.dismiss();
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.outer.loadingDialog.show();
        super.onPageStarted(view, url, favicon);
    }
}
