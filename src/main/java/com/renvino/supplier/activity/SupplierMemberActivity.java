/*
 * Hosts the member-management screen. On first creation a new MemberManagerFragment is put into
 * the layout's content container. showFragment replaces whatever that container holds, using a
 * fade and a back-stack entry, so Back pops the change.
 */
package com.renvino.supplier.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.renvino.supplier.R;
import com.renvino.supplier.fragment.BaseFragment;
import com.renvino.supplier.fragment.MemberManagerFragment;

public class SupplierMemberActivity extends BaseFragmentActivity
{
    private void showFragment(BaseFragment fragment)
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.activity_member_manager_content,fragment);
        transaction.addToBackStack(null);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_member_manager_framwork);
        // Built on every create, even though it is only shown when there is no saved state.
        BaseFragment memberManagerFragment = MemberManagerFragment.newInstance();
        // 重建时由片段管理器恢复原有片段
        if (savedInstanceState == null)
            showFragment(memberManagerFragment);
    }
}
