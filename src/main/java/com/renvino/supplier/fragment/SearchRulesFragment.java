/*
 * Edits the keyword and goods-status filters and returns them through SearchRulesCallback.
 * newInstance stores the callback and the current filters in static fields, and onViewCreated
 * prefills the form from them. The submit button maps the checked radio button back to a status
 * code, calls back, and then pops this screen.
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

public class SearchRulesFragment extends BaseFragment implements OnClickListener {
    private View rootView = null;
    /**
     * Static, so these hold the values from the most recent newInstance call, and they must be set
     * before the view is created.
     */
    private static SearchRulesCallback callback;
    private static String keywords;
    private static String goodsStatus;

    public static SearchRulesFragment newInstance(SearchRulesCallback _callback, String _keywords, String _goodsStatus) {
        callback = _callback;
        keywords = _keywords;
        goodsStatus = _goodsStatus;
        return new SearchRulesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_layout_activity_related_goods_search_rule_main, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView.findViewById(R.id.button_search_rules_top_layout_fragment).setOnClickListener(this);
        rootView.findViewById(R.id.button_search_rules_top_layout_submmit).setOnClickListener(this);
        ((EditText) rootView.findViewById(R.id.edit_box_search_rules_keywords)).setText(keywords);
        // Status "0" and "1" select their own radio buttons; anything else, including the default
        // "2", selects all goods.
        if ("0".equals(goodsStatus)) {
            ((RadioButton) rootView.findViewById(R.id.radio_button_goods_status_ungrounding)).setChecked(true);
        } else if ("1".equals(goodsStatus)) {
            ((RadioButton) rootView.findViewById(R.id.radio_button_goods_status_grounding)).setChecked(true);
        } else {
            ((RadioButton) rootView.findViewById(R.id.radio_button_goods_status_all_goods)).setChecked(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Config.currentScreen = 12;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_search_rules_top_layout_fragment: // 退出本页
                getActivity().onBackPressed();
                break;
            case R.id.button_search_rules_top_layout_submmit: // 提交
                // If no radio button is checked, goodsStatus keeps the value this screen was
                // opened with.
                if (((RadioButton) rootView.findViewById(R.id.radio_button_goods_status_grounding)).isChecked()) {
                    goodsStatus = "1";
                } else if (((RadioButton) rootView.findViewById(R.id.radio_button_goods_status_ungrounding)).isChecked()) {
                    goodsStatus = "0";
                } else if (((RadioButton) rootView.findViewById(R.id.radio_button_goods_status_all_goods)).isChecked()) {
                    goodsStatus = "2";
                }

                // Appending "" turns the edit text's content into a String. The callback runs
                // before the back press, so the list fragment already holds the new filters when
                // its view is rebuilt.
                callback.onSearchRulesChanged(
                        ((EditText) rootView.findViewById(R.id.edit_box_search_rules_keywords)).getText() + "",
                        goodsStatus);
                getActivity().onBackPressed();
                break;

            default:
                break;
        }
    }
}
