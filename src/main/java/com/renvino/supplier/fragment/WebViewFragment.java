/*
 * Shows a web page in a WebView with a title bar, a back button and a share action. newInstance
 * stores the URL and title, onCreate builds the loading dialog, onCreateView inflates the layout
 * and starts loading, and onViewCreated wires the buttons and shows the title.
 */
package com.renvino.supplier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.common.DeviceUtils;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.widget.LoadingDialog;

public class WebViewFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These fields are static, so every instance reads the URL and title from the most recent
     * newInstance call.
     */
    private static String title;
    private static String url;
    private View rootView = null;
    LoadingDialog loadingDialog = null;
    WebView webView;

    private void initWebView() {
        this.webView = (WebView) this.rootView.findViewById(R.id.fashion_news_detail_info);
        // Only http and https URLs are loaded; anything else shows a message and leaves the
        // WebView without clients, JavaScript or listeners.
        if (URLUtil.isNetworkUrl(url)) {
            WebSettings settings = this.webView.getSettings();
            // The user agent is a fixed mobile browser string with the app's version name added at
            // the end.
            settings.setUserAgentString("Mozilla/5.0 (Linux; Android 4.4.2; sdk Build/KK) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Renvino/" + DeviceUtils.getVersionName(this.activity));
            this.webView.setWebChromeClient(new WebChromeClient());
            // The client is set before loadUrl so that the loading dialog also shows for the first
            // page.
            this.webView.setWebViewClient(new WebViewClientImpl(this));
            settings.setJavaScriptEnabled(true);
            this.webView.loadUrl(url);
            this.webView.setDownloadListener(new WebViewDownloadListener(this));
            this.webView.setOnKeyListener(new WebViewBackKeyListener(this));
            return;
        }
        this.app.showMessage("非网页地址");
    }

    private void shareLink() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "亲");
        // The shared text uses the page currently shown, taken from getUrl, not the URL the
        // fragment was opened with.
        intent.putExtra(Intent.EXTRA_TEXT, "我的微店铺商品," + title + "商品真不错，店铺地址:" + this.webView.getUrl());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.activity.startActivity(Intent.createChooser(intent, "分享"));
    }

    public static WebViewFragment newInstance(String url, String title) {
        WebViewFragment.url = url;
        WebViewFragment.title = title;
        return new WebViewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.renvino_web_view_layout, null);
        // initWebView looks views up in rootView, so it has to run after the inflate.
        initWebView();
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after onCreateView returns, so rootView is already set here.
        this.rootView.findViewById(R.id.button_web_view_top_layout_fragment).setOnClickListener(this);
        this.rootView.findViewById(R.id.web_view_on_share).setOnClickListener(this);
        ((TextView) this.rootView.findViewById(R.id.text_view_web_view_top_layout)).setText(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is created here so that it exists before onCreateView starts the first load,
        // which shows it.
        this.loadingDialog = SupplierApp.getInstance().createLoadingDialog(this.activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the shared currentScreen is reset to this value whenever
        // the fragment comes back to the front.
        Config.currentScreen = 11;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_web_view_top_layout_fragment:
                // The back button defers to the activity, so it closes the screen rather than
                // stepping back through the web history.
                this.activity.onBackPressed();
                return;
            case R.id.web_view_on_share:
                shareLink();
                return;
            default:
                return;
        }
    }
}
