package com.renvino.supplier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.x;

import com.renvino.supplier.R;
import com.renvino.supplier.fragment.BaseInfoOneFragment;

public class ShopInfoActivity extends BaseFragmentActivity
{
    private final int	requestCodeFirst  = 1006;
    private final int	requestCodeSecond = 1007;
    private BaseInfoOneFragment	infoFragment;
    
    private void showInfoFragment()
    {
        x transaction = e().a();
        infoFragment = BaseInfoOneFragment.newInstance();
        transaction.b(R.id.activity_base_info_content, infoFragment);
        transaction.a((String) null);
        transaction.a(4099);
        transaction.b();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(resultCode != -1)
            return;
        switch(requestCode)
        {
        case 1006: 
        case 1007:
            infoFragment.onActivityResult(requestCode, resultCode, data);
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_base_info_framwork);
        showInfoFragment();
    }
}
