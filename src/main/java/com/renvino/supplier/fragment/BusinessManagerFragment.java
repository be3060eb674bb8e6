/*
 * Shows a supplier's goods as a paged list, reloading it from page 1 each time the fragment
 * resumes and appending later pages as the list is scrolled. requestGoodsList builds a JSON
 * request from the stored search criteria and the page counter and posts it to the base class
 * handler. The reply comes back through dispatchMessage, which updates the header counts, advances
 * or ends paging and appends to goodsList, the list the adapter shows. onSearch only stores new
 * criteria, which take effect on the next reload. Tapping a row opens a popup whose buttons act on
 * the row stored in selectedPosition.
 */
package com.renvino.supplier.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.WebViewActivity;
import com.renvino.supplier.adapter.BusinessGoodsAdapter;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.BusinessGoods;
import com.renvino.supplier.bean.BusinessGoodsList;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessManagerFragment extends BaseFragment implements View.OnClickListener, SearchRulesListener{
	/**申明控件**/
	private View rootView = null;
	private LoadingDialog loadingDialog = null;
	/**
	 * Chooses whether requests send is_business_goods as 1 or 0.
	 */
	private boolean isBusinessGoods = false;
	/**
	 * Package-visible so ItemClickListener can set its input mode and show it; it is replaced on
	 * each row tap.
	 */
	PopupWindow popupWindow = null;
	private View popupView = null;
	
	/**商品搜索条件**/
	private String distributorsId = "";
	/**
	 * Search criteria sent with each goods request; an empty string, null or the text "null" means
	 * the criterion is left out.
	 */
	private String keywords = "";
	private String catId = "";
	private String brandId = "";
	private String bidPriceLow = "";
	private String bidPriceHigh = "";
	private String stockNumberLow = "";
	private String stockNumberHigh = "";
	
	/**绑定滚动加载事件处理的变量**/
	boolean isLoading = false;//正在加载的标识
	/**
	 * Next page to request, starting at 1. It advances only after a full page arrives and is reset
	 * to 1 in onResume before a reload.
	 */
	private int page = 1;//加载页数的计数器
	/**
	 * Set once a short page arrives. It blocks further scroll loads until onResume resets it.
	 */
	boolean isLastPage = false;//已经加载到最后一页的标识
	
	/**商品列表**/
	private ListView listView;
	/**
	 * Backing list shared with the adapter, so each change here must be followed by
	 * notifyDataSetChanged; it holds BusinessGoodsList items appended page by page.
	 */
	private ArrayList goodsList = new ArrayList();
	private BusinessGoodsAdapter adapter;
	
	/**方法声明**/
	public static BusinessManagerFragment newInstance()
    {
        return new BusinessManagerFragment();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_layout_business_manager_main, null);
		return rootView;
	}

	/**请求处理数据到handler*********************************************************************/
	void requestGoodsList(int msgWhat){
		//显示旋转圈
		loadingDialog.show();
		
		//创建消息和回调
		Message msg = handler.obtainMessage();
		JSONObject params = new JSONObject();
		msg.what = msgWhat;
		switch (msgWhat) {
		case 53:
			try {
				params.put("act", "m_goods_list");
				params.put("user_sessionid", app.userInfo.user_sessionid);
				//部分参数特别处理
				if(isBusinessGoods){
					params.put("is_business_goods", "1");
				}else{
					params.put("is_business_goods", "0");
				}
				// A criterion is sent only when it is not empty, null or the literal text "null";
				// for example keywords "" sends nothing while "wine" sends keywords=wine.
				if (!"".equals(distributorsId) && distributorsId != null && !"null".equals(distributorsId)) {
					params.put("distributors_id", distributorsId);
				}
				if (!"".equals(keywords) && keywords != null && !"null".equals(keywords)) {
					params.put("keywords", keywords);
				}
				if (!"".equals(catId) && catId != null && !"null".equals(catId)) {
					params.put("cat_id", catId);
				}
				if (!"".equals(brandId) && brandId != null && !"null".equals(brandId)) {
					params.put("brand_id", brandId);
				}
				if (!"".equals(bidPriceLow) && bidPriceLow != null && !"null".equals(bidPriceLow)) {
					params.put("bid_price_low", bidPriceLow);
				}
				if (!"".equals(bidPriceHigh) && bidPriceHigh != null && !"null".equals(bidPriceHigh)) {
					params.put("bid_price_high", bidPriceHigh);
				}
				if (!"".equals(stockNumberLow) && stockNumberLow != null && !"null".equals(stockNumberLow)) {
					params.put("stock_number_low", stockNumberLow);
				}
				if (!"".equals(stockNumberHigh) && stockNumberHigh != null && !"null".equals(stockNumberHigh)) {
					params.put("stock_number_high", stockNumberHigh);
				}
				// Pages hold 20 rows, matching the short-page test in dispatchMessage; page is
				// sent as a string, e.g. "2" on the second request.
				params.put("page_size", "20");
				params.put("page", page+"");
				params.put("distributors_id", "0");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		//设置通用配置
		msg.obj = params;
		// The reply arrives later through dispatchMessage with the same what code.
		msg.sendToTarget();
	}
	
	/**
	 * Dismisses any open popup first, so at most one is shown, then builds a new one for the given
	 * layout.
	 */
	void showPopupWindow(int layoutId){
		if(popupWindow!=null){
			popupWindow.dismiss();
			popupWindow = null;
		}
		createPopupWindow(layoutId);
	}
	
	
	private void createPopupWindow(int layoutId){
		popupView = activity.getLayoutInflater().inflate(layoutId, null, false);
		// Fills the screen and is focusable; only the item editor layout has its three controls
		// wired to onClick.
		popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		switch (layoutId) {
		case R.layout.popwindow_business_goods_item_editor:
			popupView.findViewById(R.id.layout_image_view_icon_preview_business_goods_item).setOnClickListener(this);
			popupView.findViewById(R.id.layout_image_view_icon_availability_business_goods_item).setOnClickListener(this);
			popupView.findViewById(R.id.textView_other_place_goods_item).setOnClickListener(this);
			break;
			
		default:
			break;
		}
		
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.update();
	}
	
	/**
	 * Hides the loading dialog for every reply before handling it, then defers to the base class.
	 */
	@Override
	public Object dispatchMessage(int msgWhat, Message msg) {
		
		//取消数据加载旋转圈
		loadingDialog.dismiss();
		
		switch (msgWhat) {
		case 53:
			// For code 53 the base class hands back a parsed BusinessGoods in msg.obj.
			BusinessGoods businessGoods = (BusinessGoods) msg.obj;
			//设置页面顶部的商品数和分销商数
			TextView goodsCountView = (TextView) rootView.findViewById(R.id.text_view_m_business_goods);
			goodsCountView.setText("我的供货商品("+businessGoods.businessGoodsOther.goods_count+")");
			TextView distributorCountView = (TextView) rootView.findViewById(R.id.text_view_m_distribution_business_man);
			distributorCountView.setText("我的分销商("+businessGoods.businessGoodsOther.distribution_count+")");
			
			// A page of fewer than 20 rows ends paging: if page 1 returns 20 rows page becomes 2,
			// and if page 2 then returns 7 rows isLastPage is set and page stays 2.
			if(businessGoods.businessGoodsList.size() < 20){
				isLastPage = true;
				app.showMessage("数据已加载完");
			}else{
				page++;
			}
			
			// Clears the flag BusinessManagerScrollListener set, so the next scroll to the end can
			// request again.
			isLoading = false;
			//设置分页数据
			goodsList.addAll(businessGoods.businessGoodsList);
			adapter.notifyDataSetChanged();
			break;
		// Shows msg.obj as text and clears isLoading so scrolling can request again.
		case 100:
			isLoading = false;
			app.showMessage(""+msg.obj);
			break;
		default:
			break;
		}
		return super.dispatchMessage(msgWhat, msg);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		//添加事件监听
		rootView.findViewById(R.id.button_business_manager_top_layout_fragment).setOnClickListener(this);
		rootView.findViewById(R.id.button_business_manager_top_layout_search_rules).setOnClickListener(this);
		rootView.findViewById(R.id.text_view_m_business_goods).setOnClickListener(this);
		rootView.findViewById(R.id.text_view_m_distribution_business_man).setOnClickListener(this);
		
		//添加商品列表的填充
		listView = (ListView) rootView.findViewById(R.id.list_view_business_manager_goods_list);
		adapter = new BusinessGoodsAdapter(activity, imageLoader, goodsList);
		listView.setAdapter(adapter);
		// The scroll listener and the item listener both hold this fragment and reach its
		// package-visible fields.
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(new ItemClickListener(this));
	}
	
	/**绑定滚动加载到底部事件**/
	private AbsListView.OnScrollListener scrollListener = new BusinessManagerScrollListener(this);
	
	/**
	 * Only stores the criteria; no request is sent here, and the next onResume reloads with them.
	 */
	@Override
	public void onSearch(String keywords, String catId, String brandId,
			String bidPriceLow, String bidPriceHigh, String stockNumberLow,
			String stockNumberHigh) {
		//接受用户输入的参数，初始化请求商品的参数
		this.keywords = keywords;
		this.catId = catId;
		this.brandId = brandId;
		this.bidPriceLow = bidPriceLow;
		this.bidPriceHigh = bidPriceHigh;
		this.stockNumberLow = stockNumberLow;
		this.stockNumberHigh = stockNumberHigh;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// requestGoodsList and dispatchMessage use this dialog, so they depend on this having run
		// first.
		loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Config.currentScreen = 31;
		//如果商品数据列表为空，则填充数据
		if(goodsList.size()<=0){
			requestGoodsList(53);
		}else{//如果数据不为空，刷新数据，重置page
			page = 1;
			isLastPage = false;
			//清空一次集合中的数据
			goodsList.clear();
			adapter.notifyDataSetChanged();
			requestGoodsList(53);
		}
	}
	
	/**
	 * Row index set by ItemClickListener before the popup opens; the popup actions read goodsList
	 * at this index.
	 */
	int selectedPosition;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_business_manager_top_layout_fragment:
			activity.onBackPressed();
			break;
		case R.id.button_business_manager_top_layout_search_rules:
			//替换为搜索条件的碎片
			FragmentTransaction searchTransaction = activity.getSupportFragmentManager().beginTransaction();
			// Passes this fragment as the listener along with the current criteria, and joins the
			// back stack so back returns here and triggers the onResume reload.
			searchTransaction.replace(R.id.activity_business_manager_content, GoodsSearchRuleFragment.create(this, keywords, catId, brandId, bidPriceLow, bidPriceHigh, stockNumberLow, stockNumberHigh));
			searchTransaction.addToBackStack(null);
			searchTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			searchTransaction.commit();
			break;
		case R.id.text_view_m_business_goods:
			// Each navigation replaces the shared content container and joins the back stack.
			BusinessGoodsListFragment goodsListFragment = BusinessGoodsListFragment.newInstance("");
			FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.activity_business_manager_content, goodsListFragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTransaction.commit();
			break;
		case R.id.text_view_m_distribution_business_man:
			MyDistributorsFragment distributorsFragment = MyDistributorsFragment.newInstance();
			FragmentTransaction distributorsTransaction = activity.getSupportFragmentManager().beginTransaction();
			distributorsTransaction.replace(R.id.activity_business_manager_content, distributorsFragment);
			distributorsTransaction.addToBackStack(null);
			distributorsTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			distributorsTransaction.commit();
			break;
			
		case R.id.layout_image_view_icon_preview_business_goods_item:
			//商品预览操作
			popupWindow.dismiss();
			// Opens the selected goods' wap URL in WebViewActivity, passing its name as well.
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("url", ((BusinessGoodsList)goodsList.get(selectedPosition)).goods_wap_url);
			intent.putExtra("name", ((BusinessGoodsList)goodsList.get(selectedPosition)).goods_name);
			activity.startActivity(intent);
			break;
		case R.id.layout_image_view_icon_availability_business_goods_item:
			//启动商品可用时间设置页面
			popupWindow.dismiss();
			// Opens the settings screen for the selected row's goods name and id.
			BusinessGoodsSettingFragment businessGoodsEdit = BusinessGoodsSettingFragment.newInstance(((BusinessGoodsList)goodsList.get(selectedPosition)).goods_name, ((BusinessGoodsList)goodsList.get(selectedPosition)).goods_id);
			FragmentTransaction settingTransaction = activity.getSupportFragmentManager().beginTransaction();
			settingTransaction.replace(R.id.activity_business_manager_content, businessGoodsEdit);
			settingTransaction.addToBackStack(null);
			settingTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			settingTransaction.commit();
			break;
		case R.id.textView_other_place_goods_item:
			popupWindow.dismiss();
			break;
			
		default:
			break;
		}
	}
	
}
