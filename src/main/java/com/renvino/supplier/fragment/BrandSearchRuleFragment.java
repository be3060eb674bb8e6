/*
 * Shows the filter form for brand searches, a keyword box plus a three-way goods-relation choice,
 * and returns the result through a BrandSearchRuleCallback. newInstance puts the callback and
 * starting values in static fields, and onViewCreated copies them into the views. The submit
 * button reads the views back, calls the callback and goes back.
 */
package com.renvino.supplier.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.renvino.supplier.R;
import com.renvino.supplier.common.Config;

/**
 * 品牌搜索筛选状态界面.
 */
public class BrandSearchRuleFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static like the values, so the most recent newInstance decides which callback is notified.
     */
    private static BrandSearchRuleCallback callback;
    private static String keywords;
    private static String goodsStatus;
    private View rootView = null;
	public static BrandSearchRuleFragment newInstance(BrandSearchRuleCallback searchCallback,
			String keywords, String goods_status) {
		callback = searchCallback;
		BrandSearchRuleFragment.keywords = keywords;
		BrandSearchRuleFragment.goodsStatus = goods_status;
		return new BrandSearchRuleFragment();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_layout_brand_search_rule_main, null);
        return rootView;
    }

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView.findViewById(R.id.button_brand_search_rules_top_layout_fragment).setOnClickListener(this);//返回
        rootView.findViewById(R.id.button_brand_search_rules_top_layout_submmit).setOnClickListener(this);//提交
        ((EditText) rootView.findViewById(R.id.edit_box_brand_search_rules_keywords)).setText(keywords);
        // "0" checks all brands and "1" checks unrelated. Any other value, including null, falls
        // back to related.
        if ("0".equals(goodsStatus))
            ((RadioButton) rootView.findViewById(R.id.radio_button_goods_status_all_brands)).setChecked(true);
        else if ("1".equals(goodsStatus))
            ((RadioButton) rootView.findViewById(R.id.radio_button_goods_status_unrelated)).setChecked(true);
        else
            ((RadioButton) rootView.findViewById(R.id.radio_button_goods_status_related)).setChecked(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Writes the same screen code as the activity search-rule form.
        Config.currentScreen = 12;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_brand_search_rules_top_layout_fragment:
                getActivity().onBackPressed();
                break;
            case R.id.button_brand_search_rules_top_layout_submmit:
                // Codes are read from the checked button: unrelated gives "1", all gives "0" and
                // related gives "2". With none checked, goodsStatus keeps its previous value.
                if (((RadioButton) rootView.findViewById(R.id.radio_button_goods_status_unrelated)).isChecked())
                    goodsStatus = "1";
                else if (((RadioButton) rootView.findViewById(R.id.radio_button_goods_status_all_brands)).isChecked())
                    goodsStatus = "0";
                else if (((RadioButton) rootView.findViewById(R.id.radio_button_goods_status_related)).isChecked())
                    goodsStatus = "2";
                // Keywords go straight from the box to the callback without updating the static
                // keywords field, so a view rebuilt later shows the value given to newInstance.
                callback.onBrandRulesSubmitted(((EditText) rootView.findViewById(R.id.edit_box_brand_search_rules_keywords)).getText() + "", goodsStatus);
                getActivity().onBackPressed();
                break;
        }//switch
    }
}
