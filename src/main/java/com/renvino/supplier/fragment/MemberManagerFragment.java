/*
 * Shows the member management layout and wires one control, the top button, to the activity's back
 * handling. onResume records 25 in Config.currentScreen each time the screen comes to the front.
 * onActivityCreated and onDestroy only call super.
 */
package com.renvino.supplier.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvino.supplier.R;
import com.renvino.supplier.common.Config;

public class MemberManagerFragment extends BaseFragment implements View.OnClickListener {

	private View rootView = null;

	public static MemberManagerFragment newInstance() {
		return new MemberManagerFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_layout_member_manager_main, null);
		
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView
				.findViewById(R.id.button_member_manager_top_layout_fragment)
				.setOnClickListener(this);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		Config.currentScreen = 25;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		// Only the top button is registered with this listener, so no other id reaches this
		// switch.
		switch (v.getId()) {
		case R.id.button_member_manager_top_layout_fragment:
			activity.onBackPressed();
			break;
		}
	}
}
