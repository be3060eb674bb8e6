/*
 * Shows a paged, checkable list of shop activities and lets the user filter, delete, preview,
 * edit, share or link goods to them. requestData builds a JSON request and posts it through the
 * handler. dispatchMessage takes the reply and either appends a page of up to 20 rows or, after a
 * removal, resets and reloads from page 1. activities and checkedMap stay index-aligned: each load
 * rebuilds checkedMap with one false entry per row, and the delete and select-all actions read it
 * by index. Row actions in the popup act on the row stored in position.
 */
package com.renvino.supplier.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.ActivityManagerActivity;
import com.renvino.supplier.activity.ActivityRelatedGoodsActivity;
import com.renvino.supplier.activity.WebViewActivity;
import com.renvino.supplier.adapter.ActivityListAdapter;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.ShopActivity;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.common.WeChatShare;
import com.renvino.supplier.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityListFragment extends BaseFragment implements View.OnClickListener,ActivitySearchRuleCallback{
	
	private View rootView = null;
	
	/**
	 * 加载对话框
	 */
	private LoadingDialog loadingDialog  = null;

	/**
	 * 促销活动列表
	 */
	private ArrayList<ShopActivity> activities = new ArrayList<ShopActivity>();
	
	/**
	 * 选中状态Map
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer,Boolean> checkedMap = new HashMap<>();
	
	/**
	 * 活动列表适配器
	 */
	private ActivityListAdapter adapter;
	/**
	 * 要删除的活动ID
	 */
	private String activityIds = "";

	/**
	 * 是否过期
	 */
	private String overdueFilter ="";
	
	/**
	 * 是否是促销活动，1: 促销
	 */
	private String promoteFilter ="";

	/**
	 * Holds at most one popup at a time, because showPopup dismisses and drops the old one before
	 * createPopup builds the next.
	 */
	PopupWindow popupWindow = null;
	
	private View popupView = null;

	private ListView listView;
	
	/**
	 * 活动搜索关键字
	 */
	private String keywords = "";
	
	/**
	 * 促销样式
	 */
	private String promoteStyle = "2";
	
	public static ActivityListFragment newInstance(){
		return new ActivityListFragment();
	} 
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_layout_activity_manager_main, null);
		return rootView;
	}


	/**
	 * Every reply first dismisses the loading dialog that requestData showed, and the base class
	 * also receives the message.
	 */
	@Override
	public Object dispatchMessage(int msgWhat, Message msg) {
		loadingDialog.dismiss();
		switch (msgWhat) {
		case 28:
			// This local list is only the new page; this.activities is the accumulated list that
			// the adapter shows.
			ArrayList<ShopActivity> activities = (ArrayList<ShopActivity>)msg.obj;
			// A page shorter than the requested page_size of 20 means there are no more rows. For
			// example, 7 rows set allLoaded, while a full 20 rows move page from 1 to 2 for the
			// next scroll load.
			if (activities.size() < 20) {
				allLoaded = true;
				app.showMessage("数据已加载完");
			}else{
				page++;
			}
			loadingMore = false;
			this.activities.addAll(activities);
			//初始化状态
			checkedMap.clear();
			// Every entry is rebuilt as false, so check marks on earlier pages are cleared
			// whenever another page arrives.
			int size = this.activities.size();
			for (int i = 0; i < size; i++) {
				checkedMap.put(i, false);
			}
			adapter.notifyDataSetChanged();
			break;
		// After a removal, paging state and both index-aligned collections are reset and the first
		// page is requested again, so row indexes never point at deleted entries.
		case 30:
			app.showMessage(msg.obj+"");
			this.page = 1;
			this.allLoaded = false;
			this.activities.clear();
			this.checkedMap.clear();
			requestData(28);
			break;
		case 100:
			app.showMessage(msg.obj+"");
		default:
			break;
		}
		return super.dispatchMessage(msgWhat, msg);
	}
	
	/**
	 * 分享活动
	 */
	private void shareActivity(){
		// Reads the row at position, the same index the popup actions use.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "亲");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "我的微店在,"+activities.get(position).activity_name+"真不错,活动地址:"+activities.get(position).activity_url);
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(Intent.createChooser(shareIntent, "分享"));
	}
	
	@Override
	public void onStateChanged(int row, int viewId) {
		switch (viewId) {
		case R.id.layout_check_box_item_layout_activity_list:
			// row is a list index and must already be in checkedMap, or unboxing the missing value
			// throws.
			checkedMap.put(row, !checkedMap.get(row));
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
		super.onStateChanged(row, viewId);
	}
	
	/**
	 * 活动列表条目点击
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ActivityItemClickListener(this);
	
	/**
	 * Shows the loading dialog and posts a message whose what is the request code and whose obj is
	 * the JSON request. Codes other than 28 and 30 send an empty object.
	 */
	void requestData(int what){
	    // loadingDialog is created in onCreate, so this must not run before onCreate.
	    loadingDialog.show();
		Message msg = handler.obtainMessage();
	    JSONObject jsonInfo = new JSONObject();
		msg.what = what;
		switch (what) {
		case 28:
			//获取活动列表
			try {
				jsonInfo.put("act", "activity_list");
				jsonInfo.put("user_sessionid", app.userInfo.user_sessionid);
				// Optional filters are sent only when set: is_overdue when non-empty, is_promote
				// together with promote_style only when the promote filter is exactly "1", and
				// keywords when non-empty.
				if(!"".equals(overdueFilter))
				     jsonInfo.put("is_overdue", overdueFilter);
				if("1".equals(promoteFilter)){
				    jsonInfo.put("is_promote", promoteFilter);
				    jsonInfo.put("promote_style", promoteStyle);
			    }
				if(!"".equals(keywords)){
					jsonInfo.put("keywords", keywords);   //搜索关键字
				}
				// Must stay in step with the 20-row threshold in dispatchMessage that decides
				// allLoaded.
				jsonInfo.put("page_size", "20");
				jsonInfo.put("page", page+"");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 30:
			//删除活动
			try {
				jsonInfo.put("act", "remove_activity");
				jsonInfo.put("user_sessionid", app.userInfo.user_sessionid);
				jsonInfo.put("activity_ids", activityIds);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		msg.obj = jsonInfo;
		msg.sendToTarget();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_activity_manager_top_layout_fragment:
			activity.onBackPressed();
			break;

		case R.id.button_activity_manager_top_layout_search_rules:
			//搜索规则
			FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
			ActivitySearchRuleFragment activitySearchRuleFragment = ActivitySearchRuleFragment.newInstance(this,keywords,overdueFilter,promoteFilter,promoteStyle);
			fragmentTransaction.replace(R.id.activity_activity_manager_content, activitySearchRuleFragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTransaction.commit();
			break;
		case R.id.button_activity_manager_delete:
			// collectCheckedIds leaves an empty string when no row is checked, and that empty
			// string selects the warning branch.
			collectCheckedIds(0);
			if(!"".equals(activityIds)){
				requestData(30);
			}else{
				app.showMessage("请选择要移除的活动!");
			}
			break;
		case R.id.button_activity_manager_new_activity:
			//新建活动
			((ActivityManagerActivity)getActivity()).showManagerFragment(null);
			break;
		case R.id.layout_check_all_activity_manager:
			//全选
			CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.check_box_activity_manager);
			// The checkbox is toggled first and its new state is then copied to every row, so one
			// tap selects all rows and the next tap clears them.
			checkBox.setChecked(!checkBox.isChecked());
			checkedMap.clear();
			int size = activities.size();
			for (int i = 0; i < size; i++) {
				checkedMap.put(i, checkBox.isChecked());
			}
			adapter.notifyDataSetChanged();
			break;
		
		// Each popup action dismisses the popup and then acts on activities.get(position).
		case R.id.layout_image_view_icon_preview_activity_item:
			//预览活动
			   popupWindow.dismiss();
			   Intent intent = new Intent(activity,WebViewActivity.class);
			   intent.putExtra("url", activities.get(position).activity_url);
			   intent.putExtra("name", activities.get(position).activity_name);
			   activity.startActivity(intent);
		       break;
		case R.id.layout_image_view_icon_edit_activity_item:
			//编辑活动
			popupWindow.dismiss();
			// An edit_child_activity of "0" blocks editing; the break leaves the switch before the
			// editor opens.
			if("0".equals(activities.get(position).edit_child_activity)){
				app.showMessage("您没有编辑该活动的权限");
				break;
			}
			((ActivityManagerActivity)getActivity()).showManagerFragment(activities.get(position).activity_id);
			break;
		case R.id.layout_image_view_icon_copy_activity_item:
			//复制活动链接
			popupWindow.dismiss();
			ClipboardManager clipboardManager = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(activities.get(position).activity_url);
			app.showMessage(activities.get(position).activity_name.concat("的地址已经复制到剪切板."));
			break;
		case R.id.layout_image_view_icon_related_goods_activity_item:
			//关联商品
			popupWindow.dismiss();
			intent = new Intent(activity,ActivityRelatedGoodsActivity.class);
			intent.putExtra("activity_id", activities.get(position).activity_id);
			getActivity().startActivity(intent);
			break;
		case R.id.layout_image_view_icon_share_activity_item:
			//分享活动
			popupWindow.dismiss();
			shareActivity();
			break;
		
		case R.id.layout_image_view_icon_delete_activity_icon:
			//删除活动
			popupWindow.dismiss();
			if("0".equals(activities.get(position).edit_child_activity)){
				app.showMessage("您没有删除该活动的权限");
				break;
			}
			// A single-row delete overwrites activityIds with just this id, replacing any ids
			// gathered from the check boxes.
			activityIds = activities.get(position).activity_id;
			requestData(30);
			break;
		case R.id.layout_image_view_icon_share_wx_activity_icon:
			//分享到微信
			popupWindow.dismiss();
			new WeChatShare(activity,"我的微店在,"+activities.get(position).activity_name+"真不错,活动地址:"+activities.get(position).activity_url).share();
			break;
		case R.id.textView_other_place_activity_item:
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Joins the ids of checked rows with commas into activityIds. Ids pass through a HashMap, so
	 * duplicates collapse and the order follows hash iteration, not list order. For example,
	 * checked ids a and b give "a,b," trimmed to "a,b" or "b,a". Every index below
	 * activities.size() needs an entry in checkedMap, or unboxing the missing value throws. Only
	 * type 0 gathers ids; any other type yields an empty string.
	 */
	private void collectCheckedIds(int type) {
		HashMap<String,String> ids = new HashMap<String, String>();
		int size = activities.size();
		switch (type) {
		case 0://删除
			for (int i = 0; i < size; i++) {
				if(checkedMap.get(i)){
					ids.put(activities.get(i).activity_id, activities.get(i).activity_id);
				}
			}
			break;

		default:
			break;
		}
		StringBuffer sb = new StringBuffer();
		for(String id:ids.keySet()){
			sb.append(id);
			sb.append(",");
		}
		activityIds = sb.toString();
		activityIds = activityIds.endsWith(",") ? activityIds.substring(0, activityIds.length()-1) : activityIds;
	}

	/**
	 * Replaces any open popup instead of stacking a second one.
	 */
	void showPopup(int resId){
		if (popupWindow!=null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		 createPopup(resId);
	}
	
	private void createPopup(int resId){
		popupView = activity.getLayoutInflater().inflate(resId, null,false);
	    // The popup is full-screen and focusable. Only the editor layout gets click wiring below,
	    // so any other layout is shown without handlers.
	    popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
	    
	    switch (resId) {
		case R.layout.popwindow_activity_item_editor:
			//编辑状态
			View layoutPreview = popupView.findViewById(R.id.layout_image_view_icon_preview_activity_item);
			layoutPreview.setOnClickListener(this);
			View layoutEdit = popupView.findViewById(R.id.layout_image_view_icon_edit_activity_item);
			layoutEdit.setOnClickListener(this);
			View layoutShare = popupView.findViewById(R.id.layout_image_view_icon_share_activity_item);
			layoutShare.setOnClickListener(this);
			View layoutCopy = popupView.findViewById(R.id.layout_image_view_icon_copy_activity_item);
			layoutCopy.setOnClickListener(this);
			View layoutRelatedGoods = popupView.findViewById(R.id.layout_image_view_icon_related_goods_activity_item);
			layoutRelatedGoods.setOnClickListener(this);
			View layoutDelete = popupView.findViewById(R.id.layout_image_view_icon_delete_activity_icon);
			layoutDelete.setOnClickListener(this);
			View textView = popupView.findViewById(R.id.textView_other_place_activity_item);
			textView.setOnClickListener(this);
			View shareWx = popupView.findViewById(R.id.layout_image_view_icon_share_wx_activity_icon);
			shareWx.setOnClickListener(this);
			break;

		default:
			break;
		}
	    //透明背景
        ColorDrawable dw = new ColorDrawable(0); 
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.update();
	}

	/**
	 * Row index read by the popup actions, shareActivity and the WeChat share; it must be a valid
	 * index into activities when they run.
	 */
	protected int position;

	/**
	 * 是否正在加载更多
	 */
	boolean loadingMore = false;

	/**
	 * 1-based page number sent with each list request; it advances only after a full page arrives.
	 */
	private int page = 1;

	/**
	 * 是否全部加载完
	 */
	boolean allLoaded = false;

	/**
	 * 列表滚动加载更多
	 */
	private AbsListView.OnScrollListener scrollListener = new ScrollLoadListener(this);
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView.findViewById(R.id.button_activity_manager_top_layout_fragment).setOnClickListener(this);
		//搜索规则
		rootView.findViewById(R.id.button_activity_manager_top_layout_search_rules).setOnClickListener(this);
		//删除
		rootView.findViewById(R.id.button_activity_manager_delete).setOnClickListener(this);
		//新建活动
		rootView.findViewById(R.id.button_activity_manager_new_activity).setOnClickListener(this);
		//全选
		rootView.findViewById(R.id.layout_check_all_activity_manager).setOnClickListener(this);
		
		listView = (ListView) rootView.findViewById(R.id.list_view_activity_manager_goods_list);
		// The adapter receives the same activities list and checkedMap instances that this
		// fragment mutates in place, and notifyDataSetChanged refreshes it after each change.
		adapter = new ActivityListAdapter(activity, imageLoader, activities,this,checkedMap);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(itemClickListener);
		
		//请求数据
		if(activities.size() <=0 ){
			requestData(28);
		}else{
			this.page = 1;
			this.allLoaded = false;
			this.activities.clear();
			this.checkedMap.clear();
			requestData(28);
		}
	}
	@Override
	public void onSearchRulesSubmitted(String keywords,String overdueFilter, String promoteFilter,String promoteStyle) {
		this.page = 1;
		this.allLoaded = false;
		this.keywords = keywords;
		this.overdueFilter = overdueFilter;
		this.promoteFilter = promoteFilter;
		this.promoteStyle = promoteStyle;
		activities.clear();
		checkedMap.clear();
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   // requestData and dispatchMessage both use this dialog, so it must exist before either of
	   // them runs.
	   this.loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
	}
	
    @Override
    public void onResume() {
    	super.onResume();
    	Config.currentScreen = 15;
    }
}
