/*
 * Serves as the distribution center menu screen, with a back button and two entries that open
 * further screens. onCreateView inflates the layout and keeps it in rootView, and onViewCreated
 * then attaches this fragment as the click listener on all three controls. onClick routes each tap
 * by view id. The business manager entry checks the user's company authentication flag before
 * choosing which activity to start.
 */
package com.renvino.supplier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.BusinessManagerActivity;
import com.renvino.supplier.activity.CompanyAuthenticatActivity;
import com.renvino.supplier.activity.DistributionManagerActivity;
import com.renvino.supplier.common.Config;

/**
 * 分销中心 Fragment
 */
public class DistributionCenterFragment extends BaseFragment implements View.OnClickListener {

	public static DistributionCenterFragment newInstance() {
        return new DistributionCenterFragment();
    }
	
	private View rootView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// No parent is passed to inflate, so the layout parameters declared on the layout's root
		// element are not applied.
		rootView = inflater.inflate(R.layout.fragment_layout_distribution_center_main, null);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView.findViewById(R.id.button_distribution_center_top_layout_fragment).setOnClickListener(this);
		rootView.findViewById(R.id.layout_business_manager).setOnClickListener(this);
		rootView.findViewById(R.id.layout_distribution_manager).setOnClickListener(this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Each fragment writes its own value to Config.currentScreen; this one writes 28.
		Config.currentScreen = 28;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_distribution_center_top_layout_fragment:
			activity.onBackPressed();
			break;
		case R.id.layout_business_manager://商家管理
			// Only the exact string "1" opens the business manager. Any other value, including
			// null, takes the authentication branch.
			if("1".equals(app.userInfo.is_company_authenticate)){
				Intent intent = new Intent(activity, BusinessManagerActivity.class);
				activity.startActivity(intent);
			}else{ //提示未进行企业认证
				Intent intent = new Intent(activity, CompanyAuthenticatActivity.class);
				// The is_business extra tells the authentication screen that it was opened from
				// the business manager entry.
				intent.putExtra("is_business", true);
				activity.startActivity(intent);
			}
			break;
		case R.id.layout_distribution_manager:
			Intent intent = new Intent(activity, DistributionManagerActivity.class);
			activity.startActivity(intent);
			break;
		}
	}

}
