/*
 * Only the url reaches the intent. The user agent, content disposition, mime type and length that
 * the WebView reports are not used, and the intent is started from the outer fragment's activity.
 */
package com.renvino.supplier.fragment;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A link the page can't show (a file to download) is handed to the system, which opens it in
 * the browser or download app.
 */
class WebViewDownloadListener implements DownloadListener {
    final WebViewFragment outer;

    WebViewDownloadListener(WebViewFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        this.outer.activity.startActivity(intent);
    }
}
