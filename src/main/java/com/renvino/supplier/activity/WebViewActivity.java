/*
 * Shows a web page inside a WebViewFragment built from the url and name extras of the launching
 * intent. On first creation the fragment is put into the content container with a fade and a
 * back-stack entry, so Back pops it.
 */
package com.renvino.supplier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renvino.supplier.R;
import com.renvino.supplier.fragment.BaseFragment;
import com.renvino.supplier.fragment.WebViewFragment;

public class WebViewActivity extends BaseFragmentActivity
{
    private void showFragment(BaseFragment fragment)
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.activity_web_view_content,fragment);
        transaction.addToBackStack(null);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_web_view_framwork);
        Intent intent = getIntent();
        // Missing extras come back as null and are passed on as they are. The fragment is built on
        // every create, even when it is not shown.
        BaseFragment webViewFragment = WebViewFragment.newInstance(intent.getStringExtra("url"),
                intent.getStringExtra("name"));
        // 重建时由片段管理器恢复原有片段
        if (savedInstanceState == null)
            showFragment(webViewFragment);
    }
}
