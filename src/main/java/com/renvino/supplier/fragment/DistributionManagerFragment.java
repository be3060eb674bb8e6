/*
 * Shows a paged list of goods that can be distributed, filtered by search criteria, and lets the
 * user preview an item or apply to distribute it. sendRequest builds a JSON parameter object, tags
 * it with an action code in a Message and sends it to the handler. Replies come back through
 * dispatchMessage under the same code: 56 for the list, 57 for an application, 58 for the
 * commission protocol, and 100 on error. goodsList backs the adapter, while page, noMoreData and
 * loadingMore drive paging. selectedPosition ties an item's popup to the requests that follow it.
 * loadingDialog is created in onActivityCreated and must exist before the first sendRequest, which
 * happens in onResume.
 */
package com.renvino.supplier.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.WebViewActivity;
import com.renvino.supplier.adapter.DistributionGoodsAdapter;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.DistributionGoods;
import com.renvino.supplier.bean.DistributionGoodsList;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分销管理Fragment
 *
 */
public class DistributionManagerFragment extends BaseFragment implements View.OnClickListener,DistributionSearchListener {

	public static DistributionManagerFragment newInstance() {
        return new DistributionManagerFragment();
    }
	private ListView listView;
	private DistributionGoodsAdapter goodsAdapter;
	private View rootView = null;
	private LoadingDialog loadingDialog = null;
	private String keywords = ""; //检索关键字
	private String catId = ""; //商品分类ID
	private String brandId = "";//商品品牌ID
	private String bidPriceLow = "";//投标成本价小区间
	private String bidPriceHigh = "";//投标成本价大区间
	private String stockLow = "";//库存小区间
	private String stockHigh = "";//库存大区间
	private String commissionLow = "";//佣金期望所占百分比小区间
	private String commissionHigh = "";//佣金期望所占百分比大区间
	private String businessName = "";//商家名称
	private String businessId = "";
	/**
	 * Starts at 1. It advances only after a full page arrives, and it is reset to 1 whenever the
	 * list is reloaded.
	 */
	private int page = 1;//页数
	boolean noMoreData = false;// 判断是否还有更多数据
    boolean loadingMore = false;
	/**
	 * The adapter receives this list at construction. Every add or clear here is followed by
	 * notifyDataSetChanged so the ListView redraws.
	 */
	private ArrayList goodsList = new ArrayList();
	PopupWindow popupWindow = null;
	private View popupView = null;
	/**
	 * Set when an item is tapped. It is later read by the preview action and by the 57 and 58
	 * requests to pick the goods entry.
	 */
	int selectedPosition;//记录所选择的条目
	private String protocolText;//协议规则
	
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view,
				int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view,
				int scrollState) {
            // Fires when scrolling changes state while the last row is on screen. getCount() - 1
            // is the index of the final row.
            if (!loadingMore && !noMoreData && view.getLastVisiblePosition() == view.getCount() - 1) {
            	// This is set before the request so repeated scroll events can't fetch the same
            	// page twice. Case 56 of dispatchMessage clears it, and so does an error reply.
            	loadingMore = true;
            	sendRequest(56);
            }
        }
    };
	/**
	 * 发送请求
	 * @param action
	 */
	private void sendRequest(int action){
		// The dialog is shown for every request and is dismissed at the top of dispatchMessage
		// when the reply arrives.
		loadingDialog.show();
		Message message = handler.obtainMessage();
		JSONObject params = new JSONObject();
		message.what = action;
		try {
			switch (action) {
			case 56://请求分销商品列表
				params.put("act", "distribution_list");
				params.put("user_sessionid", app.userInfo.user_sessionid);
				// Each filter is sent only when it is non-empty and not the literal text "null".
				// Unset criteria are left out of the request entirely instead of being sent as
				// blanks.
				if(!"".equals(keywords)&&keywords!=null&&!"null".equals(keywords)){
					params.put("keywords", keywords);
				}
				if(!"".equals(catId)&&catId!=null&&!"null".equals(catId)){
					params.put("cat_id", catId);
				}
				if(!"".equals(brandId)&&brandId!=null&&!"null".equals(brandId)){
					params.put("brand_id", brandId);
				}
				if(commissionLow!=null&&!"".equals(commissionLow)&&!"null".equals(commissionLow)){
					params.put("commission_cover_low", commissionLow);
				}
				if(commissionHigh!=null&&!"".equals(commissionHigh)&&!"null".equals(commissionHigh)){
					params.put("commission_cover_high", commissionHigh);
				}
				if(bidPriceLow!=null&&!"".equals(bidPriceLow)&&!"null".equals(bidPriceLow)){
					params.put("bid_price_low", bidPriceLow);
				}
				if(bidPriceHigh!=null&&!"".equals(bidPriceHigh)&&!"null".equals(bidPriceHigh)){
					params.put("bid_price_high", bidPriceHigh);
				}
				if(stockLow!=null&&!"".equals(stockLow)&&!"null".equals(stockLow)){
					params.put("stock_number_low", stockLow);
				}
				if(stockHigh!=null&&!"".equals(stockHigh)&&!"null".equals(stockHigh)){
					params.put("stock_number_high", stockHigh);
				}
				if(businessName!=null&&!"".equals(businessName)&&!"null".equals(businessName)){
					params.put("business_name", businessName);
				}
				if(businessId!=null&&!"".equals(businessId)&&!"null".equals(businessId)){
					params.put("business_id", businessId);
				}
				// The page size of 20 must match the size check in dispatchMessage, which treats
				// any shorter page as the last one.
				params.put("page_size", "20");
				params.put("page",page+"");
				params.put("distributors_id", "0");
				break;
			case 57://申请分销商品
				params.put("act", "set_distribution");
				params.put("user_sessionid", app.userInfo.user_sessionid);
				params.put("goods_id", ((DistributionGoodsList)goodsList.get(selectedPosition)).goods_id);
				break;
			case 58://查看佣金规则
				params.put("act", "supplier_commission_protocol");
				params.put("user_sessionid", app.userInfo.user_sessionid);
				params.put("business_id", ((DistributionGoodsList)goodsList.get(selectedPosition)).goods_business_id);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		message.obj = params;
		message.sendToTarget();
	}
	@Override
	public Object dispatchMessage(int what, Message msg) {
		loadingDialog.dismiss();
		switch (what){
		case 56://请求分销商品列表
			// The reply carries the list rows together with summary counts. The counts update the
			// two header labels on every page load.
			DistributionGoods distributionGoods = (DistributionGoods) msg.obj;
			((TextView)rootView.findViewById(R.id.text_view_m_distribution_goods)).setText("我的分销商品("+distributionGoods.distributionOther.goods_count+")");
			((TextView)rootView.findViewById(R.id.text_view_m_distribution_)).setText("我的供货商("+distributionGoods.distributionOther.supplier_count+")");			
			// A short page marks the end of the data. For example, with 45 matching goods, pages 1
			// and 2 each return 20 rows and page advances to 3. Page 3 returns 5 rows, so
			// noMoreData is set and scrolling stops requesting.
			if (distributionGoods.distributionGoodsList.size() < 20){
                noMoreData = true;
                app.showMessage("数据已加载完");
            }else{
            	page += 1;
            }
			loadingMore = false;
			goodsList.addAll(distributionGoods.distributionGoodsList);
			goodsAdapter.notifyDataSetChanged();
			break;
		case 57://申请分销商品
			app.showMessage(msg.obj+"");
			// After an application, paging is reset and page 1 is fetched again so the list shows
			// the updated state of each item.
			page = 1;
			noMoreData = false;
			goodsList.clear();
			goodsAdapter.notifyDataSetChanged();
			sendRequest(56);
			break;
		case 58://查看佣金规则
			// protocolText has to be stored before showPopup runs, because createPopup reads it
			// when filling the protocol popup.
			protocolText = msg.obj.toString();
			showPopup(R.layout.popwindow_business_protocol_rules);
			// INPUT_METHOD_NOT_NEEDED keeps the soft keyboard from appearing with the popup.
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		    popupWindow.showAtLocation(rootView, Gravity.TOP, 0, 0);
			break;
		case 100:
			loadingMore = false;
			app.showMessage(msg.obj+"");
			break;
		}
		// loadingDialog is dismissed for every reply, including 100, before the base class
		// handles the message.
		return super.dispatchMessage(what, msg);
	}
	/**
	 * 创建弹出框
	 * @param id
	 */
	private void showPopup(final int id){
		// Any open popup is dismissed and dropped first, so at most one popup is ever showing.
		// This applies to both the item editor and the protocol popup.
		if(popupWindow!=null){
			popupWindow.dismiss();
			popupWindow = null;
		}
		createPopup(id);
	}
	private void createPopup(int id){
		popupView = activity.getLayoutInflater().inflate(id, null,false);
		// The popup fills the screen and is focusable, which lets it receive the taps on its
		// buttons.
		popupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT,true);
		switch(id){
		case R.layout.popwindow_business_protocol_rules:
			Button agreeBt = (Button) popupView.findViewById(R.id.button_protocol_agree);
			Button refuseBt = (Button) popupView.findViewById(R.id.button_protocol_refuse);
			TextView contentTextView = (TextView) popupView.findViewById(R.id.text_view_protocol_rules);
			agreeBt.setOnClickListener(this);
			refuseBt.setOnClickListener(this);
			contentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());//设置TextView可滚动
			// The protocol text is rendered as HTML, so markup from the server shows as formatted
			// text.
			contentTextView.setText(Html.fromHtml(protocolText));
			contentTextView.setPadding(10, 10, 10, 10);
			break;
		// All three views in the item editor send their clicks to onClick, which closes the popup
		// before acting.
		case R.layout.popwindow_distribution_goods_item_editor:
			popupView.findViewById(R.id.layout_image_view_icon_preview_distribution_goods_item).setOnClickListener(this);
			popupView.findViewById(R.id.layout_image_view_icon_distribution_goods_item).setOnClickListener(this);
			popupView.findViewById(R.id.textView_other_place_goods_item).setOnClickListener(this);
			break;
		}
		// A background drawable is set so the focusable popup can be closed by the back key and by
		// touches outside it on older platform versions. The drawable is fully transparent.
		ColorDrawable colorDrawable = new ColorDrawable(0x00000000);// 填充背景
		popupWindow.setBackgroundDrawable(colorDrawable);
		popupWindow.update();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_layout_distribution_manager_main, null);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView.findViewById(R.id.button_distribution_manager_top_layout_fragment).setOnClickListener(this);
		rootView.findViewById(R.id.button_distribution_manager_top_layout_search_rules).setOnClickListener(this);
		rootView.findViewById(R.id.text_view_m_distribution_goods).setOnClickListener(this);
		rootView.findViewById(R.id.text_view_m_distribution_).setOnClickListener(this);
		listView = (ListView) rootView.findViewById(R.id.list_view_distribution_manager_goods_list);
		goodsAdapter = new DistributionGoodsAdapter(activity, imageLoader, goodsList);
		listView.setAdapter(goodsAdapter);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position is saved before the popup opens, because the popup's actions look
				// up goodsList with it.
				selectedPosition = position;
				showPopup(R.layout.popwindow_distribution_goods_item_editor);
				popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
			    popupWindow.showAtLocation(view, Gravity.TOP, 0, 0);
			}
		});
	}
	/**
	 * Only stores the new criteria and sends no request. The list is refetched with these values
	 * in onResume when this fragment becomes visible again.
	 */
	@Override
	public void onSearch(String keywords, String catId, String brandId,
			String bidPriceLow, String bidPriceHigh, String stockLow,
			String stockHigh,String commissionLow,String commissionHigh,String businessName) {
		this.keywords = keywords;
		this.catId = catId;
		this.brandId = brandId;
		this.bidPriceLow = bidPriceLow;
		this.bidPriceHigh = bidPriceHigh;
		this.stockLow = stockLow;
		this.stockHigh = stockHigh;
		this.commissionLow = commissionLow;
		this.commissionHigh = commissionHigh;
		this.businessName = businessName;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This must run before onResume, since onResume calls sendRequest, which shows this
		// dialog.
		loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		Config.currentScreen = 38;
		// Both branches fetch page 1 with the current filters. When rows are already present,
		// paging state and the list are cleared first, so old rows are not mixed with new ones.
		if(goodsList.size()<=0){
			sendRequest(56);
		}else{
			page = 1;
			noMoreData = false;
			goodsList.clear();
			goodsAdapter.notifyDataSetChanged();
			sendRequest(56);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_distribution_manager_top_layout_fragment://返回键
			activity.onBackPressed();
			break;
		case R.id.button_distribution_manager_top_layout_search_rules://查询按钮
			FragmentTransaction searchTransaction = activity.getSupportFragmentManager().beginTransaction();
			// The current filters are passed along with this fragment as the listener, so the
			// search screen starts from them and returns edits through onSearch.
			searchTransaction.replace(R.id.activity_distribution_manager_content, DistributionGoodsSearchFragment.create(this,keywords,catId,brandId,bidPriceLow,bidPriceHigh,stockLow,stockHigh,commissionLow,commissionHigh,businessName));
			// Adding the transaction to the back stack lets the back key return here. onResume
			// then reloads using whatever filters onSearch stored.
			searchTransaction.addToBackStack(null);
			searchTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			searchTransaction.commit();
			break;
		case R.id.text_view_m_distribution_goods://我的商品
			FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
			// The goods list screen is opened with an empty argument.
			fragmentTransaction.replace(R.id.activity_distribution_manager_content, DistributionGoodsFragment.newInstance(""));
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTransaction.commit();
			break;
		case R.id.text_view_m_distribution_://我的供货商
			FragmentTransaction businessmanTransaction = activity.getSupportFragmentManager().beginTransaction();
			businessmanTransaction.replace(R.id.activity_distribution_manager_content, BusinessmanFragment.newInstance());
			businessmanTransaction.addToBackStack(null);
			businessmanTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			businessmanTransaction.commit();
			break;
		case R.id.layout_image_view_icon_preview_distribution_goods_item://商品预览
			popupWindow.dismiss();
			Intent intent = new Intent(activity, WebViewActivity.class);
			// The web view receives the item's mobile page URL and uses its name as the title
			// extra.
			intent.putExtra("url", ((DistributionGoodsList)goodsList.get(selectedPosition)).goods_wap_url);
			intent.putExtra("name", ((DistributionGoodsList)goodsList.get(selectedPosition)).goods_name);
			activity.startActivity(intent);
			break;
		case R.id.layout_image_view_icon_distribution_goods_item://加入分销商品
			popupWindow.dismiss();
			// A protocol is required when is_set_protocol is "1" and is_agree_protocol is not "1".
			// In that case the protocol is fetched first (58), and its reply opens a popup whose
			// agree button sends the application (57). Otherwise the application is sent directly.
			if("1".equals(((DistributionGoodsList)goodsList.get(selectedPosition)).is_set_protocol)&&!"1".equals(((DistributionGoodsList)goodsList.get(selectedPosition)).is_agree_protocol)){
				sendRequest(58);//请求佣金规则
			}else{
				sendRequest(57);//申请分销商品
			}
			break;
		case R.id.button_protocol_agree://佣金政策协议-同意
			popupWindow.dismiss();
			sendRequest(57);//申请分销商品
			break;
		case R.id.button_protocol_refuse://佣金政策协议-取消
			popupWindow.dismiss();
			break;
		// A tap on this view only closes the item editor.
		case R.id.textView_other_place_goods_item:
			popupWindow.dismiss();
			break;
		}
	}
}
