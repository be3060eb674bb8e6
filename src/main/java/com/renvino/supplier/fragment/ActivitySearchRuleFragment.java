/*
 * Shows the filter form for activity searches (keywords, overdue status, promote status and
 * promote style) and hands the chosen values back through an ActivitySearchRuleCallback.
 * newInstance stores the callback and starting values in static fields, and onViewCreated copies
 * them into the views. As the user changes choices, the two listeners update the statics, and the
 * submit button reads them out, calls the callback and goes back. Because the state is static, a
 * later newInstance overwrites what any earlier instance shows or submits.
 */
package com.renvino.supplier.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.renvino.supplier.R;
import com.renvino.supplier.common.Config;

/**
 * 活动搜索筛选规则界面
 */
public class ActivitySearchRuleFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Must be set by newInstance before submit, since onClick calls it without a null check.
     */
    private static ActivitySearchRuleCallback callback;
    /**
     * 搜索关键字
     */
    private static String keywords;
    /**
     * 是否逾期状态
     */
    static String overdueStatus;
    /**
     * 是否推广状态.
     */
    static String promoteStatus;
    /**
     * 推广方式状态.
     */
    static String promoteStyle;
    /**
     * Package-visible so the two listener classes can find views in it. It is null until
     * onCreateView runs.
     */
    View rootView = null;
    /**
     * Both listeners hold this fragment and write to its static fields.
     */
    private AdapterView.OnItemSelectedListener spinnerListener = new ActivityRuleSpinnerListener(this);
    private RadioGroup.OnCheckedChangeListener radioListener = new ActivityRuleCheckListener(this);
	/**
	 * Values are kept in static fields, not in the fragment's arguments, and stay until the next
	 * call.
	 */
	public static ActivitySearchRuleFragment newInstance(ActivitySearchRuleCallback searchCallback,
			String keywords, String overdue_status, String promote_status, String promote_style) {
		callback = searchCallback;
		ActivitySearchRuleFragment.keywords = keywords;
		ActivitySearchRuleFragment.overdueStatus = overdue_status;
		ActivitySearchRuleFragment.promoteStatus = promote_status;
		ActivitySearchRuleFragment.promoteStyle = promote_style;
		return new ActivitySearchRuleFragment();
	}

    /**
     * 设置推广方式spinner
     *
     * @param position 默认选项.
     */
    private void setupStyleSpinner(int position) {
        Spinner spinner = (Spinner) rootView.findViewById(R.id.spinner_activity_style_search_rules);
        // The four entries are added in the order that fixes the style codes 1 to 4.
        ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item);
        adapter.add("送抵扣券");
        adapter.add("满减");
        adapter.add("折扣");
        adapter.add("赠品");
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // position is one-based to match promoteStyle, so style "4" selects index 3, the fourth
        // entry. The listener is attached only after this initial selection is set.
        spinner.setSelection(position - 1, true);
        spinner.setOnItemSelectedListener(spinnerListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_layout_activity_search_rule_main, null);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView.findViewById(R.id.button_search_rules_top_layout_fragment).setOnClickListener(this);//返回
        rootView.findViewById(R.id.button_search_rules_top_layout_submmit).setOnClickListener(this);//提交
        ((EditText) rootView.findViewById(R.id.edit_box_search_rules_keywords_activity)).setText(keywords);
        ((RadioGroup) rootView.findViewById(R.id.radio_group_overdue)).setOnCheckedChangeListener(radioListener);
        ((RadioGroup) rootView.findViewById(R.id.radio_group_promote)).setOnCheckedChangeListener(radioListener);
        // The listeners are attached above, before the buttons are checked, so each setChecked
        // here also runs ActivityRuleCheckListener, which rewrites the same status. Any overdue
        // value other than "0" or "1", including null, selects all.
        if ("0".equals(overdueStatus))
            ((RadioButton) rootView.findViewById(R.id.radio_button_activity_status_no_overdue)).setChecked(true);
        else if ("1".equals(overdueStatus))
            ((RadioButton) rootView.findViewById(R.id.radio_button_activity_status_yes_overdue)).setChecked(true);
        else
            ((RadioButton) rootView.findViewById(R.id.radio_button_activity_status_all_overdue)).setChecked(true);
        // Promote status uses the same fallback: anything but "0" or "1" checks all and hides the
        // style controls. Only the yes case reads promoteStyle, which must then parse as an
        // integer; a null or non-numeric value makes parseInt throw. The other cases still build
        // the spinner at its first entry, so it is ready if the user switches to yes.
        if ("0".equals(promoteStatus)) {
            ((RadioButton) rootView.findViewById(R.id.radio_button_activity_status_no_promote)).setChecked(true);
            rootView.findViewById(R.id.layout_promote_style_tips).setVisibility(View.GONE);
            rootView.findViewById(R.id.spinner_activity_style_search_rules).setVisibility(View.GONE);
            setupStyleSpinner(1);
        } else if ("1".equals(promoteStatus)) {
            ((RadioButton) rootView.findViewById(R.id.radio_button_activity_status_yes_promote)).setChecked(true);
            setupStyleSpinner(Integer.parseInt(promoteStyle));
        } else {
            ((RadioButton) rootView.findViewById(R.id.radio_button_activity_status_all_promote)).setChecked(true);
            rootView.findViewById(R.id.layout_promote_style_tips).setVisibility(View.GONE);
            rootView.findViewById(R.id.spinner_activity_style_search_rules).setVisibility(View.GONE);
            setupStyleSpinner(1);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores this screen's code in the shared Config each time the fragment resumes.
        Config.currentScreen = 12;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_search_rules_top_layout_fragment:
                getActivity().onBackPressed();
                break;
            case R.id.button_search_rules_top_layout_submmit:
                // Re-derives both statuses from the checked buttons, which matches what the check
                // listener has already written. If no button in a group is checked, the old value
                // is kept.
                if (((RadioButton) rootView.findViewById(R.id.radio_button_activity_status_yes_overdue)).isChecked()) {
                    overdueStatus = "1";
                } else if (((RadioButton) rootView.findViewById(R.id.radio_button_activity_status_no_overdue)).isChecked()) {
                    overdueStatus = "0";
                } else if (((RadioButton) rootView.findViewById(R.id.radio_button_activity_status_all_overdue)).isChecked()) {
                    overdueStatus = "2";
                }
                if (((RadioButton) rootView.findViewById(R.id.radio_button_activity_status_yes_promote)).isChecked()) {
                    promoteStatus = "1";
                } else if (((RadioButton) rootView.findViewById(R.id.radio_button_activity_status_no_promote)).isChecked()) {
                    promoteStatus = "0";
                } else if (((RadioButton) rootView.findViewById(R.id.radio_button_activity_status_all_promote)).isChecked()) {
                    promoteStatus = "2";
                }
                // Appending "" turns the Editable into a String. The result is stored back so the
                // static state stays current.
                keywords = ((EditText) rootView.findViewById(R.id.edit_box_search_rules_keywords_activity)).getText() + "";

                // promoteStyle is passed even when the promote status is "0" or "2", holding
                // whatever the spinner or newInstance last set.
                callback.onSearchRulesSubmitted(keywords, overdueStatus, promoteStatus, promoteStyle);

                // Closes the form by going back once the rules have been delivered.
                getActivity().onBackPressed();
                break;
        }//switch
    }
}
