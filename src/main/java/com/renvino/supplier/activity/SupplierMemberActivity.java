package com.renvino.supplier.activity;

import android.os.Bundle;
import android.support.v4.app.x;

import com.renvino.supplier.R;
import com.renvino.supplier.fragment.BaseFragment;
import com.renvino.supplier.fragment.MemberManagerFragment;

public class SupplierMemberActivity extends BaseFragmentActivity
{
    private void showFragment(BaseFragment fragment)
    {
        x transaction = e().a();
        transaction.b(R.id.activity_member_manager_content,fragment);
        transaction.a((String) null);
        transaction.a(4099);
        transaction.b();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_member_manager_framwork);
        BaseFragment memberManagerFragment = MemberManagerFragment.newInstance();
        showFragment(memberManagerFragment);
    }
}
