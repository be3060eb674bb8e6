/*
 * Shows a paged, checkable list of sub-companies and reports the checked ones' ids as one
 * comma-separated string. requestData puts the paging parameters into a handler message, and
 * dispatchMessage takes the returned page, appends it to subCompanies and seeds a Boolean for each
 * new row in checkedStates, keyed by list position. The adapter is built on both collections, so
 * every toggle edits checkedStates in place and then only asks the adapter to redraw. Scrolling to
 * the last row asks for the next page until a short page arrives. The complete button joins the
 * checked ids and passes them to the listener given to newInstance.
 */
package com.renvino.supplier.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.renvino.supplier.R;
import com.renvino.supplier.adapter.SubCompanyListAdapter;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.SubCompany;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceSubCompanyFragment extends BaseFragment implements View.OnClickListener{
    private View rootView = null;
    private LoadingDialog loadingDialog = null;
    /**
     * Every row loaded so far, in load order; its indexes are the keys of checkedStates.
     */
    private ArrayList subCompanies = new ArrayList();
    @SuppressLint("UseSparseArrays")
	HashMap checkedStates = new HashMap();
    private ListView listView;
    /**
     * Static, so the listener and activity id passed to the latest newInstance call apply to every
     * instance of this fragment.
     */
    private static OnSubCompanyChosenListener chosenListener;
    /**
     * Sent as activity_id only when it is neither null nor empty.
     */
    private static String activityId = null;
    /**
     * Result of collectSelectedIds; it is empty when nothing is checked.
     */
    private String selectedIds = "";

    SubCompanyListAdapter adapter;

    /**
     * 打包选中子公司ID
     */
    private void collectSelectedIds(){
        // Each id is both key and value, so a company id that appears on several checked rows is
        // emitted once.
        HashMap ids = new HashMap();
        int count = subCompanies.size();
        for (int i=0; i< count; ++i){
            // Every position below size has an entry, because dispatchMessage seeds each new row
            // and the select-all click refills them all.
            if ((Boolean)checkedStates.get(i)){
                ids.put(((SubCompany)subCompanies.get(i)).child_company_id, ((SubCompany)subCompanies.get(i)).child_company_id);
            }
        }

        StringBuffer buffer = new StringBuffer();
        // HashMap key order is unspecified, so the ids may come out in a different order from the
        // list.
        for (String id : ((Set<String>)ids.keySet())){
            buffer.append(id);
            buffer.append(",");
        }
        this.selectedIds = buffer.toString();

        // Example: checked ids 7 and 9 build "7,9," and the trailing comma is cut to give "7,9".
        // With none checked, the buffer stays empty and so does the result.
        int idsLength = this.selectedIds.length();
        if (this.selectedIds.endsWith(",")){
            this.selectedIds = this.selectedIds.substring(0, idsLength-1);
        }

    }

    /**
     * Call this before the fragment is shown, because requestData and the complete click read the
     * static values stored here.
     */
    public static ChoiceSubCompanyFragment newInstance(OnSubCompanyChosenListener chosenListener, String activityId){
        ChoiceSubCompanyFragment.activityId = activityId;
        ChoiceSubCompanyFragment.chosenListener = chosenListener;
        return new ChoiceSubCompanyFragment();
    }
    /**
     * 是否正在载入数据
     */
    boolean loading = false;
    /**
     * 要载入的页数
     */
    private int page = 1;

    /**
     * 是否已经没有数据
     */
    boolean noMoreData = false;

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // A request already in flight, or a short page already received, stops further loads.
            if (loading || noMoreData){
                return;
            }
            // This is checked on scroll state changes rather than in onScroll. The loading flag
            // set here blocks repeats until dispatchMessage clears it, whether the reply is a page
            // or an error.
            if (view.getLastVisiblePosition() == view.getCount()-1){
                loading = true;
                requestData(32);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    private void requestData(int reqType) {
        // dispatchMessage dismisses this dialog first, whatever kind of reply arrives.
        loadingDialog.show();
        Message msg = handler.obtainMessage();

        JSONObject params = new JSONObject();

        // The same what code comes back in dispatchMessage and tells it how to read msg.obj.
        msg.what = reqType;

        switch (reqType) {
            case 32:
                try {
                    params.put("act", "child_company_list");
                    params.put("user_sessionid", app.userInfo.user_sessionid);
                    if (activityId != null && !"".equals(activityId)){
                        params.put("activity_id", activityId);
                    }
                    params.put("page_size", "20");
                    // page is the next page to fetch. dispatchMessage advances it only after a
                    // full page of 20 rows.
                    params.put("page", page+"");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

        msg.obj = params;
        msg.sendToTarget();
    }



    @Override
    public Object dispatchMessage(int what, Message msg) {
        loadingDialog.dismiss();
        switch (what) {

            case 32:

                ArrayList pageItems = (ArrayList) msg.obj;
                // Example: 45 rows arrive as 20, 20 and 5. The first two pages raise page to 2 and
                // then 3, and the 5-row page sets noMoreData. With exactly 40 rows, the third
                // request returns an empty page, which ends paging the same way.
                if (pageItems.size() < 20){
                    noMoreData = true;
                    app.showMessage("数据已加载完");
                } else {
                    ++page;
                }
                loading = false;
                // addAll must come before the seeding loop, whose range starts at size minus the
                // page length. For example, with 20 rows loaded and 20 new ones, it covers
                // positions 20 to 39.
                this.subCompanies.addAll(pageItems);
                // Only the new page's rows start from their is_related_activity state; rows loaded
                // earlier keep what the user chose.
//                默认是否选中
                for (int i=subCompanies.size()-pageItems.size(), len=subCompanies.size(); i<len; ++i){
                    // is_related_activity "1" starts the row checked; any other value, null
                    // included, starts it unchecked.
                    checkedStates.put(i, "1".equals(((SubCompany)subCompanies.get(i)).is_related_activity));
                }
                adapter.notifyDataSetChanged();
                break;


            case 100:
                // An error clears loading so that the next scroll can ask for the same page again,
                // since page was not advanced.
                loading = false;
                app.showMessage(msg.obj + "");
                break;

        }
        return super.dispatchMessage(what, msg);
    }

    @Override
    public void onStateChanged(int position, int id) {
        // Only the check-box layout id flips the row; every id still reaches the base class
        // afterwards.
        switch (id){
            case R.id.layout_check_box_item_layout_sub_company_list:
                checkedStates.put(position, !(Boolean)checkedStates.get(position));
                adapter.notifyDataSetChanged();
                break;
        }
        super.onStateChanged(position, id);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A tap anywhere on the row toggles it in the same way as the check box.
            checkedStates.put(position, !(Boolean)checkedStates.get(position));
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is the view that onCreateView returned, so it is the same object as the view
        // argument.
        rootView.findViewById(R.id.button_choice_subcompany_top_layout_fragment).setOnClickListener(this);
        rootView.findViewById(R.id.button_choice_subcompany_top_layout_complete).setOnClickListener(this);
        rootView.findViewById(R.id.layout_text_tips_check_box_related_brand).setOnClickListener(this);
        listView = (ListView)rootView.findViewById(R.id.list_view_choice_sub_company_list);
        // The adapter is built on subCompanies and checkedStates, which the rest of the class
        // changes in place before calling notifyDataSetChanged.
        adapter = new SubCompanyListAdapter(activity, imageLoader,
                subCompanies, this, checkedStates);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);

        // A view rebuilt while rows remain from before is reset to page 1 with its rows and checks
        // dropped, so the reload does not append duplicates. Choices made in the earlier view are
        // lost.
        if (subCompanies.size() <= 0) {// 根据之前state 是否还记得
            requestData(32);
        } else {
            page = 1;
            noMoreData = false;
            subCompanies.clear();
            checkedStates.clear();
            requestData(32);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is created here so that it exists before the first requestData in
        // onViewCreated shows it.
        loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so the layout root's own layout parameters are
        // not applied, and container goes unused.
        rootView = inflater.inflate(R.layout.fragment_layout_choice_subcompany_main, null);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is written on every resume, so it is set again when the user comes back to this
        // list.
        Config.currentScreen = 17;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_choice_subcompany_top_layout_fragment:
                getActivity().onBackPressed();
                break;
            case R.id.button_choice_subcompany_top_layout_complete:
                // The ids are collected before leaving. The listener is called after onBackPressed
                // and receives the string kept in selectedIds.
                collectSelectedIds();
                getActivity().onBackPressed();
                chosenListener.onSelected(selectedIds);
                break;
            case R.id.layout_text_tips_check_box_related_brand:
                // The box is flipped first, and its new state is copied to every loaded row,
                // overwriting individual choices. Rows from pages loaded later still start from
                // is_related_activity, not from the box.
                CheckBox box = (CheckBox)rootView.findViewById(R.id.check_box_related_brand);
                box.setChecked(!box.isChecked());
                checkedStates.clear();
                for (int i=0, len=subCompanies.size(); i<len; ++i){
                    checkedStates.put(i, box.isChecked());
                }
                adapter.notifyDataSetChanged();
        }
    }
}
