/*
 * Shows whether the personal and the company verification are done, read from the flags in
 * app.userInfo. While a verification is not done, its row opens the matching verification screen.
 * onResume sets the labels and click listeners, so each return to this screen reflects the current
 * flags.
 */
package com.renvino.supplier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.CompanyAuthenticatActivity;
import com.renvino.supplier.activity.PersonalAuthenticatActivity;
import com.renvino.supplier.common.Config;

/**
 * 商家认证总页面
 */
public class AuthenticatFragment extends BaseFragment implements
		View.OnClickListener {

	public static AuthenticatFragment newInstance() {
		return new AuthenticatFragment();
	}
	private View rootView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_layout_authenticat_main,
				null);
		return rootView;
	}

	/**
	 * Only code 100 is handled here, by showing its text; anything else goes to the base class.
	 */
	@Override
	public Object dispatchMessage(int what, Message obj) {
		switch (what) {
		case 100:
			app.showMessage(""+obj.obj);
			break;
		default:
			break;
		}
		return super.dispatchMessage(what, obj);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView.findViewById(R.id.button_authenticat_top_layout_fragment)
				.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Records this screen as the one in front in the shared Config field.
		Config.currentScreen = 27;
		// Only the exact string 1 counts as verified; a null or any other flag shows the
		// not-verified label.
		if("1".equals(app.userInfo.is_person_authenticate)){ //个人已认证
			((TextView)rootView.findViewById(R.id.tips_personal_authenticat)).setText("已认证");
		}else{//个人未认证
			((TextView)rootView.findViewById(R.id.tips_personal_authenticat)).setText("未认证");
			// The row becomes clickable only in the not-verified branch; a verified row gets no
			// listener from this method.
			rootView.findViewById(R.id.layout_personal_authenticat_manager).setOnClickListener(this);
		}
		if("1".equals(app.userInfo.is_company_authenticate)){ //企业已认证
			((TextView)rootView.findViewById(R.id.tips_company_authenticat)).setText("已认证");
		}else{//企业未认证
			((TextView)rootView.findViewById(R.id.tips_company_authenticat)).setText("未认证");
			rootView.findViewById(R.id.layout_company_authenticat_manager).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_authenticat_top_layout_fragment://返回上一页
			activity.onBackPressed();
			break;
		// Each row launches its own screen from the host activity.
		case R.id.layout_personal_authenticat_manager://个人认证界面
			Intent personalInt = new Intent(activity,PersonalAuthenticatActivity.class);
			activity.startActivity(personalInt);
			break;
		case R.id.layout_company_authenticat_manager://企业认证界面
			Intent companyInt = new Intent(activity,CompanyAuthenticatActivity.class);
			activity.startActivity(companyInt);
			break;
		default:
			break;
		}
	}

}
