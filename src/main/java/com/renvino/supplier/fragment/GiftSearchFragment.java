/*
 * Shows a single keyword box for gift search. create stores the starting keyword in a static field
 * and records the listener as the target fragment. onViewCreated writes the keyword into the box.
 * Submit reads the box back, hands the text to the target's onKeywordSubmitted and pops back; the
 * back button pops without calling it.
 */
package com.renvino.supplier.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renvino.supplier.R;
import com.renvino.supplier.common.Config;

/**
 * 赠品搜索
 */
public class GiftSearchFragment extends BaseFragment implements View.OnClickListener {
    private View rootView = null;
    /**
     * Static, so the keyword is shared by every instance and replaced by each create(). The
     * listener, a fragment, is kept as the target fragment, which a restored screen gets back.
     */
    private static String keyword;

    public static GiftSearchFragment create(GiftKeywordListener giftListener, String keywords) {
        keyword = keywords;
        GiftSearchFragment fragment = new GiftSearchFragment();
        // The cast requires the listener to be a Fragment; any other GiftKeywordListener throws
        // ClassCastException here.
        fragment.setTargetFragment((Fragment) giftListener, 0);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_layout_gift_search_rule_main, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView.findViewById(R.id.button_search_rules_top_layout_fragment).setOnClickListener(this);
        rootView.findViewById(R.id.button_search_rules_top_layout_submmit).setOnClickListener(this);

        EditText edit = (EditText) rootView.findViewById(R.id.edit_box_search_rules_keywords_gift);
        edit.setText(keyword);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this screen's code in the shared Config field on each resume.
        Config.currentScreen = 22;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_search_rules_top_layout_fragment:
                // Leaves the target untouched; the static keyword keeps its last value.
                getActivity().onBackPressed();
                break;
            case R.id.button_search_rules_top_layout_submmit:
                // Concatenation turns the Editable into a String; an empty box gives an empty
                // keyword, which the target still receives.
                keyword = "" + ((EditText) rootView.findViewById(R.id.edit_box_search_rules_keywords_gift)).getText();
                ((GiftKeywordListener) getTargetFragment()).onKeywordSubmitted(keyword);
                // The screen is popped only after the target has the keyword.
                getActivity().onBackPressed();
                break;
        }
    }

}
