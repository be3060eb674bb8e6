/*
 * Lists a supplier's goods page by page and runs actions on them: bulk delete, bulk on-shelf or
 * off-shelf, and per-row preview, edit, share, link copy, shelf change or premium setup from a
 * popup. Every server call goes through requestData, which shows the loading dialog and posts a
 * JSON message tagged with an action id to the inherited handler. Replies come back through
 * dispatchMessage with the same id, where the dialog is closed and the list, page counter and
 * check states are updated. goodsList and checkedItems are both indexed by row and are rebuilt
 * together on each page load. Search criteria arrive through onGoodsSearch, and onResume reloads
 * from page 1.
 */
package com.renvino.supplier.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.AddGoodsActivity;
import com.renvino.supplier.activity.WebViewActivity;
import com.renvino.supplier.adapter.GoodsManagerAdapter;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.GoodsList;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.common.WeChatShare;
import com.renvino.supplier.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsManagerFragment extends BaseFragment implements View.OnClickListener, GoodsSearchListener {
    /**
     * The row action popup currently built, or null; showEditorPopup dismisses it before making a
     * new one, and each popup action in onClick dismisses it.
     */
    PopupWindow actionPopup = null;
    private GoodsManagerAdapter goodsAdapter;// 商品列表数据适配器
    private ListView goodsListView;// 商品列表
    private View popupView = null;
    private View rootView = null;
    private LoadingDialog loadingDialog = null;
    /**
     * Rows loaded so far across all pages, appended in page order and cleared whenever paging
     * restarts from page 1.
     */
    ArrayList goodsList = new ArrayList();
    /**
     * Every index of goodsList needs an entry here, since collectSelectedIds and onStateChanged
     * unbox the value directly.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap checkedItems = new HashMap();// 商品列表复选框字典
    private String selectedGoodsIds = "";// 已经选中的商品ID字符串，以","间隔
    private String categoryId = "";// 种类ID
    private String brandId = "";// 品牌ID
    private String keywords = "";// 搜索关键词
    /**
     * Sent as "status" with each list request, replaced by onGoodsSearch, and passed to the search
     * screen as its starting value.
     */
    private String goodsStatus = "2";// 商品状态
    /**
     * Set just before requestData(21): "1" goes with the on-shelf actions in onClick and "2" with
     * the off-shelf ones.
     */
    private String shelfOperateType = "";// 货架操作类型，有上架和下架
    /**
     * True from the moment GoodsListScrollListener asks for another page until dispatchMessage
     * handles the reply, so repeated scroll events cannot queue a second page load.
     */
    boolean loadingMore = false;
    /**
     * The 1-based page to request next; dispatchMessage advances it only after a full page of 20
     * rows.
     */
    private int pageNumber = 1;
    /**
     * Set once a page comes back with fewer than 20 rows; GoodsListScrollListener then stops
     * asking for more until paging is reset to page 1.
     */
    boolean listEnded = false;
    private AbsListView.OnScrollListener scrollListener = new GoodsListScrollListener(this);
    /**
     * The amount typed in the premium dialog, stored by PremiumNumberListener and sent as
     * premiums_amount with action 44.
     */
    String premiumAmount;
    /**
     * Index into goodsList of the row whose popup is open. GoodsManagerItemClickListener sets it before
     * showing the popup, and every popup action reads it.
     */
    int selectedPosition;

    public static GoodsManagerFragment newInstance() {
        return new GoodsManagerFragment();
    }

    /**
     * Asks for a numeric amount. Only the positive button acts, through PremiumNumberListener,
     * which checks the value against stock before requesting action 44.
     */
    private void showPremiumDialog() {
        EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setFocusable(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(getString(R.string.set_preminum_number)).setView(input)
                .setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.ok), new PremiumNumberListener(this, input));
        builder.show();
    }

    /**
     * Shares the selected row's name and wap_url as plain text through the system chooser.
     */
    private void shareGoods() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "亲");
        intent.putExtra(Intent.EXTRA_TEXT, "我的微店,"
                + ((GoodsList) goodsList.get(selectedPosition)).goods_name
                + "真不错,商品地址:"
                + ((GoodsList) goodsList.get(selectedPosition)).wap_url);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }

    public GoodsManagerFragment() {
    }

    /**
     * Needs loadingDialog from onCreate and the handler from the base class. The action id goes
     * into msg.what so dispatchMessage can tell replies apart. An id not in the switch still sends
     * a message with empty params. If a put throws JSONException, the message is sent with
     * whatever was added before it.
     */
    void requestData(int actionId) {
        loadingDialog.show();// 显示加载进度条
        Message msg = handler.obtainMessage();
        JSONObject params = new JSONObject();
        msg.what = actionId;
        try {
            switch (actionId) {
                case 17:// 获取商品列表
                    params.put("act", "goods_list");
                    params.put("user_sessionid", app.userInfo.user_sessionid);
                    // Empty filters are left out of the request rather than sent as empty strings.
                    if (!"".equals(categoryId)) {
                        params.put("cat_id", categoryId);// 商品种类
                    }
                    if (!"".equals(brandId)) {
                        params.put("brand_id", brandId);// 商品品牌
                    }
                    if (!"".equals(keywords)) {
                        params.put("keywords", keywords);// 搜索关键词
                    }
                    params.put("status", goodsStatus);// 商品上下架状态
                    // This page size of 20 must match the "fewer than 20" end-of-list test in
                    // dispatchMessage.
                    params.put("page_size", "20");// 每页请求条数
                    params.put("page", pageNumber + "");// 请求的页码
                    break;
                case 20:// 批量删除商品
                    params.put("act", "remove_goods");
                    params.put("user_sessionid", app.userInfo.user_sessionid);
                    params.put("goods_ids", selectedGoodsIds);
                    break;
                case 21:// 商品上架或下架
                    params.put("act", "operate_hide_show");
                    params.put("user_sessionid", app.userInfo.user_sessionid);
                    params.put("type", shelfOperateType);
                    params.put("goods_ids", selectedGoodsIds);
                    break;
                case 44:// 设置为赠品
                    params.put("act", "set_premiums");
                    params.put("user_sessionid", app.userInfo.user_sessionid);
                    // Reads the row at selectedPosition, so the row whose popup was opened must
                    // still be at that index.
                    params.put("goods_id", ((GoodsList) goodsList.get(selectedPosition)).goods_id);
                    params.put("premiums_amount", premiumAmount);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        msg.obj = params;
        msg.sendToTarget();
    }

    /**
     * Type 0 takes every checked row, type 1 only checked rows with is_on_sale "0", and type 2
     * only those with "1"; any other type gives "". Ids pass through a HashMap, so duplicates
     * collapse and their order follows hash order rather than list order.
     */
    private void collectSelectedIds(int operateType) {
        HashMap temp = new HashMap();
        int operateableIds = goodsList.size();
        switch (operateType) {
            case 0:
                for (int i = 0; i < operateableIds; i++) {
                    boolean isChecked = (Boolean) checkedItems.get(i);
                    if (isChecked) {
                        temp.put(((GoodsList) goodsList.get(i)).goods_id, ((GoodsList) goodsList.get(i)).goods_id);
                    }
                }
                break;
            case 1:
                for (int i = 0; i < operateableIds; i++) {
                    boolean isChecked = (Boolean) checkedItems.get(i);
                    if (isChecked) {
                        if ("0".equals(((GoodsList) goodsList.get(i)).is_on_sale)) {
                            temp.put(((GoodsList) goodsList.get(i)).goods_id,
                                    ((GoodsList) goodsList.get(i)).goods_id);
                        }
                    }
                }
                break;
            case 2:
                for (int i = 0; i < operateableIds; i++) {
                    boolean isChecked = (Boolean) checkedItems.get(i);
                    if (isChecked) {
                        if ("1".equals(((GoodsList) goodsList.get(i)).is_on_sale)) {
                            temp.put(((GoodsList) goodsList.get(i)).goods_id, ((GoodsList) goodsList.get(i)).goods_id);
                        }
                    }
                }
                break;

            default:
                break;
        }
        StringBuffer sb = new StringBuffer();
        Iterator iterator = temp.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            sb.append(key);
            sb.append(",");
        }
        // Example: checked rows with ids 5 and 9 give "5,9," (or "9,5,") and the trailing comma is
        // cut. With nothing chosen the result is "", which onClick treats as no selection.
        selectedGoodsIds = sb.toString();
        int lengthLeft = selectedGoodsIds.length();
        if (selectedGoodsIds.endsWith(",")) {
            selectedGoodsIds = selectedGoodsIds.substring(0, lengthLeft - 1);
        }

    }

    /**
     * Closes any popup still open before inflating the new one, so only one action popup exists at
     * a time. It is only built here and is not shown.
     */
    void showEditorPopup(int popupId) {
        if (null != actionPopup) {
            actionPopup.dismiss();
            actionPopup = null;
        }
        inflateEditorPopup(popupId);
    }

    /**
     * The popup fills the parent and is focusable. Only the goods item editor layout gets its
     * action views wired to onClick; any other layout id is inflated with no listeners.
     */
    private void inflateEditorPopup(int popupId) {
        popupView = activity.getLayoutInflater().inflate(popupId, null,
                false);
        actionPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        switch (popupId) {
            case R.layout.popwindow_goods_item_editor:
                (popupView.findViewById(R.id.layout_image_view_icon_preview_goods_item))
                        .setOnClickListener(this);
                (popupView.findViewById(R.id.layout_image_view_icon_edit_goods_item))
                        .setOnClickListener(this);
                (popupView.findViewById(R.id.layout_image_view_icon_share_goods_item))
                        .setOnClickListener(this);
                (popupView.findViewById(R.id.layout_image_view_icon_copy_goods_item))
                        .setOnClickListener(this);
                (popupView.findViewById(R.id.layout_image_view_icon_batch_goods_item))
                        .setOnClickListener(this);
                (popupView.findViewById(R.id.layout_image_view_icon_edit_service_item))
                        .setOnClickListener(this);
                (popupView.findViewById(R.id.layout_image_view_icon_share_wx_goods_item))
                        .setOnClickListener(this);
                (popupView.findViewById(R.id.textView_other_place_goods_item))
                        .setOnClickListener(this);
                (popupView.findViewById(R.id.layout_image_view_icon_set_as_preminum_item))
                        .setOnClickListener(this);
                break;
        }
        // A background drawable, fully transparent here, is what lets a focusable popup close on
        // an outside touch or back press on older platform versions.
        ColorDrawable cd = new ColorDrawable(0);
        actionPopup.setBackgroundDrawable(cd);
        actionPopup.update();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. rootView is kept because onViewCreated and the select-all
        // toggle look up views through it.
        rootView = inflater.inflate(R.layout.fragment_layout_goods_manager_main, null);
        return rootView;
    }

    /**
     * Runs on a reply for the action id given to requestData, and closes the loading dialog first
     * whatever the action.
     */
    @Override
    public Object dispatchMessage(int action, Message msg) {
        loadingDialog.dismiss();
        switch (action) {
            case 17:
                // For 17, msg.obj holds the page's rows. With 20 rows the page number moves on;
                // with, say, 7 rows the list is marked ended and no further page is asked for.
                ArrayList pageRows = (ArrayList) msg.obj;
                int gotSize = pageRows.size();
                if (gotSize < 20) {
                    listEnded = true;
                    app.showMessage("数据已加载完");
                } else {
                    pageNumber++;
                }
                loadingMore = false;
                goodsList.addAll(pageRows);
                // Check states are rebuilt as false for every row, old and new, so a page load
                // clears any selection.
                checkedItems.clear();
                for (int i = 0; i < goodsList.size(); i++) {
                    checkedItems.put(i, false);
                }
                goodsAdapter.notifyDataSetChanged();
                break;
            case 20:
                // After a delete the server text is shown and the list is refetched from page 1
                // with selections cleared; Config.reloadShopInfo is also set.
                app.showMessage("" + msg.obj);
                pageNumber = 1;
                listEnded = false;
                goodsList.clear();
                checkedItems.clear();
                Config.reloadShopInfo = true;
                requestData(17);
                break;
            case 21:
                // The same reload as for 20, without the shop info flag.
                app.showMessage("" + msg.obj);
                pageNumber = 1;
                listEnded = false;
                goodsList.clear();
                checkedItems.clear();
                requestData(17);
                break;
            case 44:
                app.showMessage("" + msg.obj);
                break;
            // 100 carries only a text to show.
            case 100:
                app.showMessage(msg.obj + "");
                break;

            default:
                break;
        }
        return super.dispatchMessage(action, msg);
    }

    /**
     * A tap in a row's checkbox area flips that index's state; other view ids go only to the base
     * class.
     */
    @Override
    public void onStateChanged(int index, int id) {
        switch (id) {
            case R.id.layout_check_box_item_layout_goods_list:
                boolean previous = (Boolean) checkedItems.get(index);
                checkedItems.put(index, !previous);
                goodsAdapter.notifyDataSetChanged();
                break;
        }
        super.onStateChanged(index, id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 返回按钮和搜索规则设置按钮
        rootView.findViewById(R.id.button_goods_manager_top_layout_fragment)
                .setOnClickListener(this);
        rootView.findViewById(R.id.button_goods_manager_top_layout_search_rules)
                .setOnClickListener(this);
        rootView.findViewById(R.id.button_goods_manager_delete)
                .setOnClickListener(this);
        rootView.findViewById(R.id.button_goods_manager_isGrounding)
                .setOnClickListener(this);
        rootView.findViewById(R.id.button_goods_manager_service)
                .setOnClickListener(this);
        // 设置全选 全不选按钮监听器
        rootView.findViewById(R.id.layout_check_all_goods_manager)
                .setOnClickListener(this);
        goodsListView = (ListView) rootView
                .findViewById(R.id.list_view_goods_manager_goods_list);
        // goodsList and checkedItems are passed to the adapter; this class changes them in place
        // and then calls notifyDataSetChanged.
        goodsAdapter = new GoodsManagerAdapter(activity, imageLoader, goodsList, this, checkedItems);
        goodsListView.setAdapter(goodsAdapter);
        goodsListView.setOnScrollListener(scrollListener);
        goodsListView.setOnItemClickListener(new GoodsManagerItemClickListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because requestData shows it, so requestData must not run before onCreate.
        loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
    }

    /**
     * Stores the new keywords and status and empties the list and paging, but requests nothing;
     * the page 1 fetch comes from onResume.
     */
    @Override
    public void onGoodsSearch(String sentKeywords, String sentStatus) {
        pageNumber = 1;
        listEnded = false;
        keywords = sentKeywords;
        goodsStatus = sentStatus;
        goodsList.clear();
        checkedItems.clear();
        goodsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        Config.currentScreen = 8;
        int currentCount = goodsList.size();
        // Both branches fetch page 1. A non-empty list is first emptied, with its paging and check
        // states reset, so each resume shows freshly loaded rows.
        if (currentCount <= 0) {
            requestData(17);
        } else {
            pageNumber = 1;
            listEnded = false;
            goodsList.clear();
            checkedItems.clear();
            requestData(17);
        }
    }

    /**
     * Handles the bottom bar buttons, the top bar and every action in the row popup; popup actions
     * work on the goodsList row at selectedPosition.
     */
    @Override
    public void onClick(View v) {
        FragmentTransaction fragTransaction = null;
        int clickedId = v.getId();
        switch (clickedId) {
            case R.id.layout_check_all_goods_manager:
                // The header checkbox is flipped through its surrounding layout, and every loaded
                // row then takes its new state.
                CheckBox tempCheckBo = (CheckBox) rootView.findViewById(R.id.check_box_goods_manager);
                tempCheckBo.setChecked(!tempCheckBo.isChecked());
                checkedItems.clear();
                int operateableIds = goodsList.size();
                for (int i = 0; i < operateableIds; i++) {
                    checkedItems.put(i, tempCheckBo.isChecked());
                }
                goodsAdapter.notifyDataSetChanged();
                break;
            case R.id.button_goods_manager_delete:
                // Delete uses every checked row. The on-shelf and off-shelf buttons use only
                // checked rows whose is_on_sale value allows that change, so a selection with no
                // such rows shows a message instead of sending a request.
                collectSelectedIds(0);
                if ("".equals(selectedGoodsIds)) {
                    app.showMessage("请选择要关联的商品!");
                } else {
                    requestData(20);
                }
                break;
            case R.id.button_goods_manager_isGrounding:
                collectSelectedIds(1);
                if ("".equals(selectedGoodsIds)) {
                    app.showMessage("请选择要上架的商品!");
                } else {
                    shelfOperateType = "1";
                    requestData(21);
                }
                break;
            case R.id.button_goods_manager_service:
                collectSelectedIds(2);
                if ("".equals(selectedGoodsIds)) {
                    app.showMessage("请选择要下架的商品!");
                } else {
                    shelfOperateType = "2";
                    requestData(21);
                }
                break;
            case R.id.textView_other_place_goods_item:
                actionPopup.dismiss();
                break;
            case R.id.layout_image_view_icon_preview_goods_item:
                actionPopup.dismiss();
                Intent previewIntent = new Intent(activity,
                        WebViewActivity.class);
                previewIntent.putExtra("url",
                        ((GoodsList) goodsList.get(selectedPosition)).wap_url);
                previewIntent.putExtra("name",
                        ((GoodsList) goodsList.get(selectedPosition)).goods_name);
                activity.startActivity(previewIntent);
                break;
            case R.id.layout_image_view_icon_edit_goods_item:
                actionPopup.dismiss();
                // An edit_child_goods value of "0" blocks editing; any other value opens
                // AddGoodsActivity with the goods id.
                if ("0".equals(((GoodsList) goodsList.get(selectedPosition)).edit_child_goods)) {
                    app.showMessage("您没有编辑该商品的权限");
                } else {
                    Intent editIntent = new Intent(activity,
                            AddGoodsActivity.class);
                    editIntent.putExtra("goods_id",
                            ((GoodsList) goodsList.get(selectedPosition)).goods_id);
                    getActivity().startActivity(editIntent);
                }
                break;
            case R.id.layout_image_view_icon_share_goods_item:
                actionPopup.dismiss();
                shareGoods();
                break;
            case R.id.layout_image_view_icon_copy_goods_item:
                actionPopup.dismiss();
                ClipboardManager clipboardManager = (ClipboardManager) activity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager
                        .setText(((GoodsList) goodsList.get(selectedPosition)).wap_url);
                app.showMessage(((GoodsList) goodsList.get(selectedPosition)).goods_name
                        .concat("的地址已经复制到剪切板."));
                break;
            case R.id.layout_image_view_icon_batch_goods_item:
                actionPopup.dismiss();
                // Single-row shelf changes reuse action 21, with this row's id in place of a
                // checkbox selection.
                selectedGoodsIds = ((GoodsList) goodsList.get(selectedPosition)).goods_id;
                shelfOperateType = "1";
                requestData(21);
                break;
            case R.id.layout_image_view_icon_edit_service_item:
                actionPopup.dismiss();
                selectedGoodsIds = ((GoodsList) goodsList.get(selectedPosition)).goods_id;
                shelfOperateType = "2";
                requestData(21);
                break;
            case R.id.layout_image_view_icon_share_wx_goods_item:
                actionPopup.dismiss();
                new WeChatShare(activity, "我的微店,"
                        + ((GoodsList) goodsList.get(selectedPosition)).goods_name
                        + "真不错,商品地址:"
                        + ((GoodsList) goodsList.get(selectedPosition)).wap_url).share();
                break;
            case R.id.layout_image_view_icon_set_as_preminum_item:
                actionPopup.dismiss();
                // Goods with has_product "1" open their product screen instead of the amount
                // dialog. The transaction goes on the back stack, so back returns to this list.
                if ("1".equals(((GoodsList) goodsList.get(selectedPosition)).has_product)) {
                    fragTransaction = activity.getSupportFragmentManager()
                            .beginTransaction();
                    fragTransaction
                            .replace(
                                    R.id.activity_goods_manager_content,
                                    ProductManagerFragment
                                            .newInstance(((GoodsList) goodsList
                                                    .get(selectedPosition)).goods_id));
                    fragTransaction.addToBackStack(null);
                    fragTransaction
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragTransaction.commit();
                } else {
                    showPremiumDialog();
                }
                break;
            case R.id.button_goods_manager_top_layout_fragment:
                activity.onBackPressed();
                break;
            case R.id.button_goods_manager_top_layout_search_rules:
                // Opens the search screen with this fragment as its listener and the current
                // keywords and status as its starting values.
                fragTransaction = activity.getSupportFragmentManager()
                        .beginTransaction();
                fragTransaction.replace(
                        R.id.activity_goods_manager_content,
                        GoodsManagerSearchFragment.newInstance(this,
                                keywords, goodsStatus));
                fragTransaction.addToBackStack(null);
                fragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragTransaction.commit();
                break;
        }

    }
}
