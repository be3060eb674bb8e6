/*
 * Hosts identity-verification fragments: PersonalAuthenticatMainFragment on a first start, then a
 * step-two fragment built from a PersonalAuthenticatInfo by showAuthenticatInfo. Results for
 * request codes 1006 and 1007 are forwarded to that step-two fragment, which is looked up again
 * after recreation.
 */
package com.renvino.supplier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.renvino.supplier.R;
import com.renvino.supplier.bean.PersonalAuthenticatInfo;
import com.renvino.supplier.fragment.PersonalAuthenticatMainFragment;
import com.renvino.supplier.fragment.PersonalAuthenticatStepTwoFragment;

/**
 * 个人认证页面
 * 
 */
public class PersonalAuthenticatActivity extends BaseFragmentActivity {
	private PersonalAuthenticatStepTwoFragment authenticatFragment;
	/**
	 * Results with this code or requestCodeSecond go to the step-two fragment; other codes are not
	 * forwarded to it.
	 */
	private final int requestCodeFirst=1006;
	private final int requestCodeSecond=1007;
	
	/**
	 * 按版块显示Fragment对应的内容
	 */
	private void showFragment(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Replace the contents of the container with the new fragment
		ft.replace(R.id.activity_personal_authenticat_content, fragment);
		ft.addToBackStack(null);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

	/**
	 * Keeps the new step-two fragment so onActivityResult can forward results to it; being pushed
	 * onto the back stack, a back press returns to the previous fragment.
	 */
	public void showAuthenticatInfo(PersonalAuthenticatInfo info){
		authenticatFragment=PersonalAuthenticatStepTwoFragment.newInstance(info);
		showFragment(authenticatFragment);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果ok才返回处理
		if (resultCode == RESULT_OK) {
			if (resultCode != RESULT_CANCELED) {
				switch (requestCode) {
				case requestCodeFirst:
				case requestCodeSecond:
					// 重建后字段为空，取回恢复的认证片段
					if (authenticatFragment == null)
						authenticatFragment = (PersonalAuthenticatStepTwoFragment) getSupportFragmentManager().findFragmentById(R.id.activity_personal_authenticat_content);
					authenticatFragment.onActivityResult(requestCode,resultCode,data);
					break;
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_personal_authenticat_framwork);
		// 重建时由片段管理器恢复原有片段
		if (savedInstanceState == null)
			showFragment(PersonalAuthenticatMainFragment.newInstance());
	}
}
