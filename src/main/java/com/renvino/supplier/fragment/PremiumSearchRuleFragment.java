/*
 * Keyword search screen. Its field is pre-filled from the keyword passed to newInstance, and
 * submit sends the typed keyword to the callback and goes back. The keyword and the callback are
 * static, so newInstance must run before the screen is used, and all instances share them.
 */
package com.renvino.supplier.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renvino.supplier.R;
import com.renvino.supplier.common.Config;

public class PremiumSearchRuleFragment  extends BaseFragment implements OnClickListener{
	
	private View rootView=null;
	private static PremiumSearchListener listener;
	private static String keyword;
	
	public static PremiumSearchRuleFragment newInstance(PremiumSearchListener l,String k){
		listener=l;
		keyword=k;
		return new PremiumSearchRuleFragment();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.fragment_layout_preminum_search_rule_main, null);
		return rootView;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView.findViewById(R.id.button_search_rules_top_layout_fragment).setOnClickListener(this);
		rootView.findViewById(R.id.button_search_rules_top_layout_submmit).setOnClickListener(this);
		EditText preminumText=(EditText) rootView.findViewById(R.id.edit_box_search_rules_keywords_preminum);
		preminumText.setText(keyword);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Sets the shared Config.currentScreen value each time this screen resumes.
		Config.currentScreen=24;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_search_rules_top_layout_fragment:
			getActivity().onBackPressed();
			break;
		case R.id.button_search_rules_top_layout_submmit:
			EditText preminumText=(EditText) rootView.findViewById(R.id.edit_box_search_rules_keywords_preminum);
			// The typed text, "" if empty, replaces the stored keyword, which the callback then
			// receives.
			keyword=preminumText.getText()+"";
			// listener is null unless newInstance ran first.
			listener.onPremiumSearch(keyword);
			getActivity().onBackPressed();
			break;
		default:
			break;
		}
	}
}
