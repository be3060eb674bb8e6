/*
 * Hosts the basic-info fragment and passes results for request codes 1006 and 1007 on to it.
 * showInfoFragment creates the fragment, keeps it in infoFragment, and puts it into the content
 * container with a fade and a back-stack entry. Results that are not RESULT_OK return early and
 * reach neither the fragment nor the superclass.
 */
package com.renvino.supplier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renvino.supplier.R;
import com.renvino.supplier.fragment.BaseInfoOneFragment;

public class ShopInfoActivity extends BaseFragmentActivity
{
    /**
     * Declared final with literal values, which makes them constant expressions that can serve as
     * switch case labels.
     */
    private final int	requestCodeFirst  = 1006;
    private final int	requestCodeSecond = 1007;
    private BaseInfoOneFragment	infoFragment;
    
    private void showInfoFragment()
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        infoFragment = BaseInfoOneFragment.newInstance();
        transaction.replace(R.id.activity_base_info_content, infoFragment);
        transaction.addToBackStack(null);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(resultCode != RESULT_OK)
            return;
        switch(requestCode)
        {
        case requestCodeFirst:
        case requestCodeSecond:
            // 重建后字段为空，取回恢复的基本信息片段
            if(infoFragment == null)
                infoFragment = (BaseInfoOneFragment) getSupportFragmentManager().findFragmentById(R.id.activity_base_info_content);
            infoFragment.handleActivityResult(requestCode, resultCode, data);
            break;
        }
        // Codes other than 1006 and 1007 reach this call without touching the fragment.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_base_info_framwork);
        // 重建时由片段管理器恢复原有片段
        if(savedInstanceState == null)
            showInfoFragment();
    }
}
