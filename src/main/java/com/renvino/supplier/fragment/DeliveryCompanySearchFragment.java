/*
 * Lets the user search delivery companies by keyword and pick one. When the view is created it
 * loads the list. Each press of the search button stores the typed keyword, empties the list and
 * requests again. dispatchMessage appends whatever list arrives under code 65 to companies, which
 * backs the adapter. A tap goes through DeliveryCompanyClickListener to the static listener set by
 * create.
 */
package com.renvino.supplier.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.renvino.supplier.R;
import com.renvino.supplier.adapter.CourierCompanyAdapter;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配送物流公司 搜索
 */
public class DeliveryCompanySearchFragment extends BaseFragment implements View.OnClickListener {
    private View rootView = null;
    private LoadingDialog loadingDialog = null;
    /**
     * Static, so the last create call decides who receives a selection, for every instance.
     */
    static CourierCompanyListener listener;

    /**
     * Raw list that the adapter and the click listener both index; its rows are CourierCompanyList
     * objects.
     */
    ArrayList companies = new ArrayList();
    private CourierCompanyAdapter adapter;

    private String keyword;

    public static DeliveryCompanySearchFragment create(CourierCompanyListener listener) {
        DeliveryCompanySearchFragment.listener = listener;
        return new DeliveryCompanySearchFragment();
    }

    private void requestData(int flag) {
        // The dialog created in onCreate must exist here; dispatchMessage dismisses it for every
        // code it receives.
        loadingDialog.show();
        Message msg = handler.obtainMessage();
        JSONObject jsonObject = new JSONObject();
        msg.what = flag;
        switch (flag) {
            case 65: // delivery company list
                try {
                    jsonObject.put("act", "deliver_company_list");
                    jsonObject.put("user_sessionid", app.userInfo.user_sessionid);
                    // keyword is null before the first search and empty after a search with a
                    // blank box; in both cases company_key is left out of the request.
                    if (!"".equals(keyword) && keyword != null) {
                        jsonObject.put("company_key", keyword);
                    }
                } catch (JSONException e) {
                    // On a JSON failure the message is still sent with whatever fields were
                    // already put.
                    e.printStackTrace();
                }
                break;
        }

        msg.obj = jsonObject;
        msg.sendToTarget();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object dispatchMessage(int flag, Message msg) {
        loadingDialog.dismiss();
        switch (flag) {
            case 100: // error message
                // String concatenation turns a null msg.obj into the text null rather than
                // throwing.
                app.showMessage("" + msg.obj);
                break;
            case 65: // delivery company list
                ArrayList newCompanies = (ArrayList) msg.obj;
                // Appends to the current rows; onClick empties the list before each search, so a
                // search shows only its own results.
                companies.addAll(newCompanies);
                adapter.notifyDataSetChanged();
                break;
        }
        return super.dispatchMessage(flag, msg);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_layout_search_delivery_company_main, null);
        rootView.findViewById(R.id.button_search_delivery_company).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = (ListView) rootView.findViewById(R.id.list_view_delivery_list);
        // The adapter wraps the same companies list, so clearing it or appending to it only needs
        // notifyDataSetChanged.
        adapter = new CourierCompanyAdapter(companies, activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new DeliveryCompanyClickListener(this));

        requestData(65);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        Config.currentScreen = 45;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_search_delivery_company:
                // Concatenation turns the Editable into a String; an empty box yields an empty
                // keyword, not null.
                keyword = "" + ((EditText) rootView.findViewById(R.id.edit_text_delivery_search_keywords)).getText();
                companies.clear();
                adapter.notifyDataSetChanged();
                requestData(65);
                break;
        }
    }
}
