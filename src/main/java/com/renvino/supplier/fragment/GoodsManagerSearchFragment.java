/*
 * Shows the goods search rules, with the keyword box and a status radio group prefilled from the
 * static fields that newInstance sets. One top button just goes back without telling the listener,
 * so the caller keeps its earlier criteria. Submit turns the checked button into a status string,
 * passes keyword and status to the listener, then goes back. Prefill and submit use the same
 * codes, so a status of "2" shows as the all-goods button and is sent again as "2".
 */
package com.renvino.supplier.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.renvino.supplier.R;
import com.renvino.supplier.common.Config;

/**
 * Search-rule screen for goods. It prefills the keyword and status, and on submit hands both to
 * the listener and then pops itself.
 */
public class GoodsManagerSearchFragment extends BaseFragment implements OnClickListener{
	View rootView=null;
	/**
	 * Static, so the listener from the latest newInstance call is still held after this screen
	 * closes.
	 */
	private static GoodsSearchListener listener;
	private static String keyword;
	private static String goodsStatus;

	/**
	 * Arguments go into static fields rather than a Bundle, so every instance shares them and the
	 * latest call wins.
	 */
	public static GoodsManagerSearchFragment newInstance(GoodsSearchListener l,String key,String status){
		listener=l;
		keyword=key;
		goodsStatus=status;
		return new GoodsManagerSearchFragment();
	} 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent. onViewCreated finds its views through this field.
		rootView = inflater.inflate(R.layout.fragment_layout_search_rule_main, null);
		return rootView;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView.findViewById(R.id.button_search_rules_top_layout_fragment).setOnClickListener(this);
		rootView.findViewById(R.id.button_search_rules_top_layout_submmit).setOnClickListener(this);
		EditText editText=(EditText) rootView.findViewById(R.id.edit_box_search_rules_keywords);
		editText.setText(keyword);
		// Status "0" checks the ungrounding button and "1" the grounding one. Any other value,
		// null included, falls back to all goods.
		if("0".equals(goodsStatus)){
			((RadioButton)rootView.findViewById(R.id.radio_button_goods_status_ungrounding)).setChecked(true);
		}else if("1".equals(goodsStatus)){
			((RadioButton)rootView.findViewById(R.id.radio_button_goods_status_grounding)).setChecked(true);
		}else{
			((RadioButton)rootView.findViewById(R.id.radio_button_goods_status_all_goods)).setChecked(true);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume, so coming back to this screen from another one records it in Config
		// again.
		Config.currentScreen=12;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_search_rules_top_layout_fragment:
			// Leaves without calling the listener, so the static keyword and status stay as
			// newInstance set them.
			getActivity().onBackPressed();
			break;
		case R.id.button_search_rules_top_layout_submmit:
			EditText editText=(EditText) rootView.findViewById(R.id.edit_box_search_rules_keywords);
			// Writes back "1", "0" or "2". If no button is checked, the previous status is kept.
			if(((RadioButton)rootView.findViewById(R.id.radio_button_goods_status_grounding)).isChecked()){
				goodsStatus="1";
			}else if(((RadioButton)rootView.findViewById(R.id.radio_button_goods_status_ungrounding)).isChecked()){
				goodsStatus="0";
			}else if(((RadioButton)rootView.findViewById(R.id.radio_button_goods_status_all_goods)).isChecked()){
				goodsStatus="2";
			}
			// Appending "" turns the Editable into a String, and empty input gives "".
			listener.onGoodsSearch(editText.getText()+"", goodsStatus);
			// Goes back only after the listener has received the new criteria.
			getActivity().onBackPressed();
			break;
		default:
			break;
		}
	}
}
