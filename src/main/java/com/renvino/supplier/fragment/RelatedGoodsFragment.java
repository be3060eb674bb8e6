/*
 * Shows an activity's goods in a paged, checkable list and lets the user relate or unrelate the
 * checked goods. requestData builds a JSON request keyed by a what code, 33 for a page of goods
 * and 34 for relate/unrelate, and posts it through the inherited handler. dispatchMessage handles
 * messages under the same codes. goodsList and checkedMap are index-aligned and both are passed to
 * GoodsListAdapter, so each change to either is followed by notifyDataSetChanged. New filters come
 * back from SearchRulesFragment through onSearchRulesChanged, which empties the list so the next
 * onViewCreated reloads from page 1.
 */
package com.renvino.supplier.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ListView;

import com.renvino.supplier.R;
import com.renvino.supplier.adapter.GoodsListAdapter;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.GoodsList;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RelatedGoodsFragment extends BaseFragment implements OnClickListener, SearchRulesCallback {

    private View rootView = null;
    private LoadingDialog loadingDialog = null;
    /**
     * Static, so newInstance stores the id for whichever instance is created next, and every
     * request reads it at send time.
     */
    private static String activityId;
    private ArrayList goodsList = new ArrayList();
    GoodsListAdapter goodsAdapter;
    /**
     * Maps each list index to whether its row is checked; it must hold a Boolean for every index
     * in goodsList, because the lookups unbox the value directly.
     */
    @SuppressLint("UseSparseArrays")
    HashMap checkedMap = new HashMap();
    private ListView listView;
    private String selectedGoodsIds = "";
    private String brandId = "";
    private String relateAction = "";
    private String keywords = "";
    /**
     * Status filter sent with each list request; "2" is the value SearchRulesFragment uses for its
     * all-goods choice.
     */
    private String goodsStatus = "2";

    public static RelatedGoodsFragment newInstance(String _activityId) {
        activityId = _activityId;
        return new RelatedGoodsFragment();
    }

    /**
     * Shows the loading dialog, which dispatchMessage dismisses on any reply, then sends the
     * request as the message object. For 33, brand_id and keywords are sent only when non-empty.
     * The page is the current pageNo with a fixed size of 20, and dispatchMessage relies on that
     * size to detect the last page.
     */
    private void requestData(int what) {
        loadingDialog.show();
        Message msg = handler.obtainMessage();
        JSONObject req = new JSONObject();
        msg.what = what;
        switch (what) {
            case 33: // 获得关联商品列表
                try {
                    req.put("act", "activity_goods_list");
                    req.put("user_sessionid", app.userInfo.user_sessionid);
                    req.put("activity_id", activityId);
                    if (!"".equals(brandId)) {
                        req.put("brand_id", brandId);
                    }
                    if (!"".equals(keywords)) {
                        req.put("keywords", keywords);
                    }
                    req.put("status", goodsStatus);
                    req.put("page_size", "20");
                    req.put("page", pageNo + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 34: // 关联商品/解除关联
                try {
                    req.put("act", "activity_related_goods");
                    req.put("user_sessionid", app.userInfo.user_sessionid);
                    req.put("action", relateAction);
                    req.put("goods_ids", selectedGoodsIds);
                    req.put("activity_id", activityId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            default:
                break;
        }
        msg.obj = req;
        msg.sendToTarget();
    }

    /**
     * Builds selectedGoodsIds as a comma-separated list of checked goods. Type 1 keeps those whose
     * is_related is "0", type 2 keeps those whose is_related is "1", and any other type gives an
     * empty string. Ids pass through a HashMap, so duplicates collapse and order follows the map,
     * not the list; checked ids 5 and 9 give "5,9" or "9,5".
     */
    private void collectCheckedIds(int type) {
        HashMap map = new HashMap();
        int goodsSize = goodsList.size();
        switch (type) {
            case 1: // 关联商品
                for (int i = 0; i < goodsSize; i++) {
                    if ((Boolean) checkedMap.get(i) && "0".equals(((GoodsList) goodsList.get(i)).is_related)) {
                        map.put(((GoodsList) goodsList.get(i)).goods_id, ((GoodsList) goodsList.get(i)).goods_id);
                    }
                }
                break;
            case 2: // 解除关联
                for (int i = 0; i < goodsSize; i++) {
                    if ((Boolean) checkedMap.get(i) && "1".equals(((GoodsList) goodsList.get(i)).is_related)) {
                        map.put(((GoodsList) goodsList.get(i)).goods_id, ((GoodsList) goodsList.get(i)).goods_id);
                    }
                }
                break;

            default:
                break;
        }

        StringBuffer sb = new StringBuffer();
        Iterator it = map.keySet().iterator();
        while (it.hasNext()) {
            String id = (String) it.next();
            sb.append(id).append(",");
        }
        // With no match the buffer is empty and selectedGoodsIds becomes "", which onClick treats
        // as nothing selected.
        selectedGoodsIds = sb.toString();
        int length = selectedGoodsIds.length();
        // Drops the trailing comma the loop leaves after the last id, e.g. "5,9," becomes "5,9".
        if (selectedGoodsIds.endsWith(",")) {
            selectedGoodsIds = selectedGoodsIds.substring(0, length - 1);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_layout_related_goods_activity_main, null);
        return rootView;
    }

    @Override
    public Object dispatchMessage(int what, Message msg) {
        loadingDialog.dismiss();
        switch (what) {
            case 33: // 获得关联商品列表
                // A page shorter than 20 rows marks the end, so scrolling stops requesting, while
                // a full page advances pageNo. Page 1 with 20 rows moves to page 2; page 2 with 7
                // rows then sets allLoaded, and pageNo stays 2.
                ArrayList pageRows = (ArrayList) msg.obj;
                if (pageRows.size() < 20) {
                    allLoaded = true;
                    app.showMessage("数据已加载完");
                } else {
                    pageNo++;
                }
                loadingMore = false;
                goodsList.addAll(pageRows);
                // Rebuilds the check state for the whole grown list, so loading a page unchecks
                // every row that was checked before.
                checkedMap.clear();
                int size = goodsList.size();
                for (int i = 0; i < size; i++) {
                    checkedMap.put(i, false);
                }
                goodsAdapter.notifyDataSetChanged();
                break;
            case 34: // 关联商品/解除关联
                app.showMessage(msg.obj + "");
                // After relating or unrelating, the list restarts from page 1 so the rows are
                // fetched again with their current is_related values.
                pageNo = 1;
                allLoaded = false;
                goodsList.clear();
                checkedMap.clear();
                requestData(33);
                break;

            case 100:
                app.showMessage(msg.obj + "");
                // A failed request lets the next scroll ask for the page again.
                loadingMore = false;
                break;

            default:
                break;
        }
        return super.dispatchMessage(what, msg);
    }

    @Override
    public void onStateChanged(int index, int itemId) {
        switch (itemId) {
            case R.id.layout_check_box_item_layout_goods_list:
                // Toggles the row's state by list index; the adapter redraws from checkedMap.
                checkedMap.put(index, !(Boolean) checkedMap.get(index));
                goodsAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
        super.onStateChanged(index, itemId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView.findViewById(R.id.button_related_goods_manager_top_layout_fragment).setOnClickListener(this);
        rootView.findViewById(R.id.button_related_goods_manager_top_layout_search_rules).setOnClickListener(this);
        rootView.findViewById(R.id.button_related_goods_manager_related).setOnClickListener(this);
        rootView.findViewById(R.id.button_related_goods_manager_unrelated).setOnClickListener(this);
        rootView.findViewById(R.id.layout_check_all_related_goods_).setOnClickListener(this);

        listView = (ListView) rootView.findViewById(R.id.list_view_related_goods_manager_goods_list);
        goodsAdapter = new GoodsListAdapter(activity, imageLoader, goodsList, this, checkedMap);
        listView.setAdapter(goodsAdapter);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(new GoodsItemClickListener());
        // Both branches request page 1. The else branch first resets paging and empties the held
        // rows so the first page isn't appended after them.
        if (goodsList.size() <= 0) {
            requestData(33);
        } else {
            pageNo = 1;
            allLoaded = false;
            goodsList.clear();
            checkedMap.clear();
            requestData(33);
        }
    }

    @Override
    public void onSearchRulesChanged(String keywords, String goodsStatus) {
        pageNo = 1;
        allLoaded = false;
        this.keywords = keywords;
        this.goodsStatus = goodsStatus;
        goodsList.clear();
        checkedMap.clear();
        goodsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        Config.currentScreen = 18;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_related_goods_manager_top_layout_fragment:
                activity.onBackPressed();
                break;
            case R.id.button_related_goods_manager_top_layout_search_rules:
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                // Passes this fragment as the callback along with the current filters, and uses
                // the back stack so the back press in SearchRulesFragment returns here.
                transaction.replace(R.id.activity_related_goods_content, SearchRulesFragment.newInstance(this, keywords, goodsStatus));
                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commit();
                break;
            case R.id.button_related_goods_manager_related: // 关联商品
                collectCheckedIds(1);
                // Empty when no checked row has is_related "0"; then only a prompt is shown and
                // nothing is sent.
                if ("".equals(selectedGoodsIds)) {
                    app.showMessage("请选择要关联的商品!");
                } else {
                    relateAction = "0"; // 关联
                    requestData(34);
                }
                break;
            case R.id.button_related_goods_manager_unrelated: // 解除关联
                collectCheckedIds(2);
                // Empty when no checked row has is_related "1".
                if ("".equals(selectedGoodsIds)) {
                    app.showMessage("请选择要解除关联的商品!");
                } else {
                    relateAction = "1"; // 解除关联
                    requestData(34);
                }
                break;
            case R.id.layout_check_all_related_goods_:
                // Flips the header checkbox first, then copies its new state to every row, so one
                // tap checks all rows or unchecks all rows.
                CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.check_box_related_goods_manager);
                checkBox.setChecked(!checkBox.isChecked());
                checkedMap.clear();
                int size = goodsList.size();
                for (int i = 0; i < size; i++) {
                    checkedMap.put(i, checkBox.isChecked());
                }
                goodsAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    /**
     * Set while a page request is in flight so repeated scroll events send only one; cleared by
     * the list reply or by message 100.
     */
    boolean loadingMore = false;
    private int pageNo = 1;
    /**
     * Set once a short page arrives; reset to false whenever the list restarts from page 1.
     */
    boolean allLoaded = false;
    private OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Fires on a scroll state change while the last row is visible, e.g. 20 rows loaded
            // and last visible position 19.
            if (!loadingMore && !allLoaded) {
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    loadingMore = true;
                    requestData(33);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Tapping anywhere on a row toggles the same checkedMap entry that the row's checkbox toggles
     * through onStateChanged.
     */
    class GoodsItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            checkedMap.put(position, !(Boolean) checkedMap.get(position));
            goodsAdapter.notifyDataSetChanged();
        }
    }

}
