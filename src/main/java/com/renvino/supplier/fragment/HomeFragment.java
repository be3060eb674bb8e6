/*
 * Drives the supplier home screen: it sizes the header, banner and two statistics rows from the
 * screen width, requests the shop summary and binds it, and routes taps from its own layout, two
 * sliding menus and two popups. Shop data goes from onResume, when Config.reloadShopInfo is set,
 * through requestShopData into the inherited handler, and comes back through dispatchMessage,
 * which binds a non-null ShopInfoAll with bindShopInfo and then setupBanner. The banner then
 * advances by itself: advanceBanner posts this Runnable every 3000 ms, and run forwards
 * bannerIndex to the shared PagerHandler. The menu drawers and their slider views are static and
 * must be supplied through newInstance before onViewCreated wires their listeners. Update
 * reminders keep their state in the user_info preferences, which checkUpdateIfDue,
 * showUpdateDialog and saveAndShowUpdateDialog all read or write.
 */
package com.renvino.supplier.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.activity.ActivityManagerActivity;
import com.renvino.supplier.activity.AddGoodsActivity;
import com.renvino.supplier.activity.AuthenticatActivity;
import com.renvino.supplier.activity.BrandManagerActivity;
import com.renvino.supplier.activity.BusinessCardActivity;
import com.renvino.supplier.activity.DistributionCenterActivity;
import com.renvino.supplier.activity.GiftManagerActivity;
import com.renvino.supplier.activity.GoodsManagerActivity;
import com.renvino.supplier.activity.LoginActivity;
import com.renvino.supplier.activity.OrderListManagerActivity;
import com.renvino.supplier.activity.PremiumManagerActivity;
import com.renvino.supplier.activity.RenovationActivity;
import com.renvino.supplier.activity.ShopInfoActivity;
import com.renvino.supplier.activity.SupplierMemberActivity;
import com.renvino.supplier.activity.WebViewActivity;
import com.renvino.supplier.adapter.ImagePagerAdapter;
import com.renvino.supplier.application.SupplierApp;
import com.renvino.supplier.bean.AdvertisingInfo;
import com.renvino.supplier.bean.ShopInfo;
import com.renvino.supplier.bean.ShopInfoAll;
import com.renvino.supplier.bean.SupplierInfo;
import com.renvino.supplier.common.AppUpdater;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.common.DensityUtil;
import com.renvino.supplier.common.DeviceUtils;
import com.renvino.supplier.common.WeChatShare;
import com.renvino.supplier.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves every tappable view: the top bar icons, the shop header, both slider views
 * and the buttons of both popups. The Runnable side is the banner auto-scroll task that
 * advanceBanner posts to autoScrollHandler.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, Runnable
{
	/**
	 * Static, so it is shared by every instance; setupBanner reassigns it each time shop data is
	 * bound.
	 */
	static ViewPager bannerPager = null;
	/**
	 * Static and created once for the class; run sends it empty messages whose what value is the
	 * current bannerIndex.
	 */
	static Handler bannerHandler = new PagerHandler();
	/**
	 * Holds at most one popup at a time, because showPopup dismisses the previous one before
	 * createPopup replaces it.
	 */
	private PopupWindow popupWindow = null;
	private View popupView = null, homeView = null;
	private LoadingDialog loadingDialog = null;
	/**
	 * Stays null until a reply for code 8 carries a non-null object, and is set back to null by
	 * onResume whenever a reload is flagged. Readers go through shopInfoLoaded, except
	 * bindShopInfo, which runs only right after a non-null load.
	 */
	ShopInfoAll shopInfo = null;
	/**
	 * Static and assigned in newInstance, so creating another instance replaces the drawers and
	 * slider views for all instances.
	 */
	private static MenuDrawer rightMenuDrawer, leftMenuDrawer;
	private static View leftSliderView, rightSliderView;
	/**
	 * Created lazily by the first setupBanner call and never replaced, which keeps one chain of
	 * posted banner steps per instance.
	 */
	private Handler autoScrollHandler = null;
	/**
	 * The page index run will send next. advanceBanner keeps it in the range from 0 to the dot
	 * count minus one.
	 */
	AtomicInteger bannerIndex = new AtomicInteger(0);
	/**
	 * One dot per advertisement; its length is the wrap bound that advanceBanner uses.
	 */
	ImageView[] indicatorDots = null;
	ArrayList bannerViews = null;
	/**
	 * Accordion state for the four left-menu sections. Despite the names, true means collapsed,
	 * with the sub-layout gone and the plain arrow shown, and all four start collapsed. Opening
	 * one section sets the other three back to true.
	 */
	private boolean baseInfoExpanded = true, goodsManagerExpanded = true, 
			activityExpanded = true, orderManagerExpanded = true;
	
	/**
	 * Stores the drawers and slider views in static fields before creating the fragment.
	 * onViewCreated and every menu handler dereference these, so this must be called before the
	 * fragment is attached.
	 */
	public static HomeFragment newInstance(MenuDrawer right, MenuDrawer left, View rightView, View leftView)
	{
		rightMenuDrawer = right;
		leftMenuDrawer = left;
		rightSliderView = rightView;
		leftSliderView = leftView;

		return new HomeFragment();
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The layout is inflated without a parent view. The sizes below are then set in code from
		// Config.screenWidth.
		homeView = inflater.inflate(R.layout.fragment_layout_homepage_main, null);
            
		// Must run first, because every size computed below is derived from Config.screenWidth.
		DeviceUtils.initScreenSize(activity);
		// Header height is 322/625 of the screen width; multiplying before dividing keeps integer
		// precision. On a 1080 px wide screen this gives 1080 * 322 / 625 = 556 px.
		homeView.findViewById(R.id.layout_fragment_layout_homepage_shop_info).setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
						Config.screenWidth * 322/625));
		
		// The banner box is full width and half as tall, for example 1080 by 540 px, with a 5 dp
		// top margin.
		LinearLayout.LayoutParams pagerLayoutParams = new LinearLayout.LayoutParams(Config.screenWidth, 
				Config.screenWidth / 2);
		pagerLayoutParams.topMargin = DensityUtil.dip2px(activity, 5);
		homeView.findViewById(R.id.fragment_layout_homepage_view_pager_layout).setLayoutParams( pagerLayoutParams);
		
		// The logo is a centred square 180/625 of the screen width: 1080 * 180 / 625 = 311 px.
		LinearLayout.LayoutParams shopLogoImageParams = new LinearLayout.LayoutParams(
				Config.screenWidth * 180/625, Config.screenWidth * 180/625);
		shopLogoImageParams.gravity = Gravity.CENTER_HORIZONTAL;
        homeView.findViewById(R.id.fragment_layout_homepage_shop_logo_img).setLayoutParams(shopLogoImageParams);
        
        // Row height is 172/623 of the width left after a 10 dp inset. With a 1080 px screen and
        // 10 dp equal to 30 px, that is 1050 * 172 / 623 = 289 px.
        LinearLayout.LayoutParams activityIconParams = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT, (Config.screenWidth - DensityUtil.dip2px(activity, 10)) * 172/623);
        // Both rows are given the same LayoutParams object, so any later change to it reaches both
        // rows.
        homeView.findViewById(R.id.layout_supplier_infos_horizontalscrollview).setLayoutParams(activityIconParams);
        homeView.findViewById(R.id.layout_shop_infos_horizontalscrollview).setLayoutParams(activityIconParams);
        
        // The margin is set after both setLayoutParams calls but still applies to both rows, since
        // they share this object and have not been laid out yet.
        activityIconParams.topMargin = DensityUtil.dip2px(activity, 10);
		// The inner scroll views fill their rows until bindShopInfo gives them the shorter 121/623
		// height.
		LinearLayout.LayoutParams shopInfoParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		homeView.findViewById(R.id.fragment_layout_homepage_supplier_infos_horizontalscrollview).setLayoutParams(shopInfoParams);
		homeView.findViewById(R.id.fragment_layout_homepage_shop_infos_horizontalscrollview).setLayoutParams(shopInfoParams);
		
		return homeView;
	}
	
	/**
	 * Builds the two horizontally scrolling statistics rows and then the banner from shopInfo. It
	 * needs shopInfo, shopInfoOther and all three lists to be non-null, and dispatchMessage calls
	 * it only after a non-null load. It replaces earlier content, so it can run again after each
	 * reload.
	 */
	private void bindShopInfo()
	{
		// The logo is loaded by the inherited imageLoader, which may fill the view after this
		// returns.
		imageLoader.displayImage(shopInfo.shopInfoOther.shop_logo, 
                (ImageView)homeView.findViewById(R.id.fragment_layout_homepage_shop_logo_img));
                
        ((TextView) homeView.findViewById(R.id.text_shop_name_layout_homepage_shop_name)).setText(shopInfo.shopInfoOther.shop_name);
		
		
		// The row height is recomputed here with 121/623 instead of 172/623. At 1050 px usable
		// width that is 203 px, and it replaces the height set in onCreateView.
		LinearLayout.LayoutParams activityIconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				(Config.screenWidth - DensityUtil.dip2px(activity, 10)) * 121/623);	
		
		// These three params objects are reused by every cell built below rather than created per
		// cell.
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
	              LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
	    RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
	        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
	    // A supplier cell is a quarter of the inset width, for example 1050 / 4 = 262 px, with a 2
	    // dp divider after it. About four cells fit on screen, and the row scrolls when there are
	    // more.
	    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (Config.screenWidth - DensityUtil.dip2px(activity, 10)) / 4,
                LinearLayout.LayoutParams.MATCH_PARENT);
	    
	    LinearLayout supplierRow = new LinearLayout(activity);
	    supplierRow.setOrientation(LinearLayout.HORIZONTAL);
	    supplierRow.setLayoutParams(new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Each supplier entry becomes a cell with its number above its name, centred in a
		// RelativeLayout. A divider follows every cell, including the last. An empty list leaves
		// the row with no children.
		for (int i = 0, photoCount = this.shopInfo.supplierInfoList.size(); i < photoCount; i++)
	    {
			TextView topTextview = new TextView(activity);
			topTextview.setLayoutParams(tvParams);
			topTextview.setTextColor(activity.getResources().getColor(R.color.black));
			topTextview.setText(((SupplierInfo)this.shopInfo.supplierInfoList.get(i)).supplier_number);
			topTextview.setGravity(Gravity.CENTER_HORIZONTAL);
			
			TextView bottomTextview = new TextView(activity);
			bottomTextview.setLayoutParams(tvParams);
			bottomTextview.setTextColor(activity.getResources().getColor(R.color.black));
			bottomTextview.setText(((SupplierInfo)this.shopInfo.supplierInfoList.get(i)).supplier_name);
			bottomTextview.setGravity(Gravity.CENTER_HORIZONTAL);
			
			LinearLayout linearLayout = new LinearLayout(activity);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setLayoutParams(relativeLayoutParams);
			linearLayout.addView(topTextview);
			linearLayout.addView(bottomTextview);
			
			RelativeLayout rl = new RelativeLayout(activity);
			rl.setLayoutParams(layoutParams);
			rl.addView(linearLayout);
			supplierRow.addView(rl);
			
			View lineView = new View(activity);
			lineView.setLayoutParams(new LinearLayout.LayoutParams(
					DensityUtil.dip2px(activity, 2), LinearLayout.LayoutParams.MATCH_PARENT));
			lineView.setBackgroundResource(R.drawable.line_vertical);
			supplierRow.addView(lineView);	    
	    }
	    
		// A HorizontalScrollView accepts only one direct child, so the old row must be removed
		// before the new one is added on every reload.
		HorizontalScrollView supplier_content = (HorizontalScrollView) homeView.findViewById(R.id.fragment_layout_homepage_supplier_infos_horizontalscrollview);
		// This swaps in the 121/623 height set up at the top of this method, replacing the
		// full-size params from onCreateView.
		supplier_content.setLayoutParams(activityIconParams);
		supplier_content.removeAllViews();
		supplier_content.addView(supplierRow);
		
		// Reassigning the local variable leaves the supplier cells with their quarter-width
		// object. Shop cells get a third of the inset width, for example 1050 / 3 = 350 px.
		layoutParams = new LinearLayout.LayoutParams(
                (Config.screenWidth - DensityUtil.dip2px(activity, 10)) / 3,
                LinearLayout.LayoutParams.MATCH_PARENT);
	    
	    LinearLayout shopRow = new LinearLayout(activity);
	    shopRow.setOrientation(LinearLayout.HORIZONTAL);
	    shopRow.setLayoutParams(new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Shop entries are laid out exactly like the supplier cells, with the number on top, the
		// name below and a trailing divider.
		for (int i = 0, photoCount = this.shopInfo.shopInfoList.size(); i < photoCount; i++)
	    {
			TextView topTextview = new TextView(activity);
			topTextview.setLayoutParams(tvParams);
			topTextview.setTextColor(activity.getResources().getColor(R.color.black));
			topTextview.setText(((ShopInfo)this.shopInfo.shopInfoList.get(i)).shop_infos_number);
			topTextview.setGravity(Gravity.CENTER_HORIZONTAL);
			
			TextView bottomTextview = new TextView(activity);
			bottomTextview.setLayoutParams(tvParams);
			bottomTextview.setTextColor(activity.getResources().getColor(R.color.black));
			bottomTextview.setText(((ShopInfo)this.shopInfo.shopInfoList.get(i)).shop_infos_name);
			bottomTextview.setGravity(Gravity.CENTER_HORIZONTAL);
			
			LinearLayout linearLayout = new LinearLayout(activity);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setLayoutParams(relativeLayoutParams);
			linearLayout.addView(topTextview);
			linearLayout.addView(bottomTextview);
			
			RelativeLayout rl = new RelativeLayout(activity);
			rl.setLayoutParams(layoutParams);
			rl.addView(linearLayout);
			shopRow.addView(rl);
			
			View lineView = new View(activity);
			lineView.setLayoutParams(new LinearLayout.LayoutParams(
					DensityUtil.dip2px(activity, 2), LinearLayout.LayoutParams.MATCH_PARENT));
			lineView.setBackgroundResource(R.drawable.line_vertical);
			shopRow.addView(lineView);	    
	    }
	    
		HorizontalScrollView shop_content = (HorizontalScrollView) homeView.findViewById(R.id.fragment_layout_homepage_shop_infos_horizontalscrollview);
		shop_content.setLayoutParams(activityIconParams);
		shop_content.removeAllViews();
		shop_content.addView(shopRow);
		
		
		// Runs last, after the rows are rebuilt; it rebuilds the banner from the same shopInfo.
		setupBanner();

	}
	
	/**
	 * Rebuilds the banner pages and indicator dots from advertisingInfoList, then starts
	 * auto-scrolling the first time only. The page list, dot array and adapter are all new on each
	 * call, so data from an earlier load is not reused.
	 */
	private void setupBanner()
	{
		bannerPager = (ViewPager) homeView.findViewById(R.id.fragment_layout_homepage_pager);
		final ViewGroup group = (ViewGroup) homeView.findViewById(R.id.fragment_layout_homepage_indicator);
		bannerViews = new ArrayList();

		// One centre-cropped ImageView per advertisement. The image loads asynchronously from
		// advertising_src.
		for (int i = 0, photoCount = shopInfo.advertisingInfoList.size(); i < photoCount; i++) {
			ImageView imgView = new ImageView(activity);
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.displayImage(((AdvertisingInfo)shopInfo.advertisingInfoList.get(i)).advertising_src, imgView);

			bannerViews.add(imgView);
		}

		// Dot count equals page count, which is the bound advanceBanner wraps on.
		indicatorDots = new ImageView[bannerViews.size()];
		// Clears the dots from an earlier bind so they do not pile up on reload.
		group.removeAllViews();
		for (int i = 0, photoCount = shopInfo.advertisingInfoList.size(); i < photoCount; i++) {
			ImageView imageView = new ImageView(activity);
			// The 15 by 15 size is in raw pixels, not dp, so dots look smaller on denser screens.
			imageView.setLayoutParams(new LinearLayout.LayoutParams(15, 15));
			indicatorDots[i] = imageView;
			// Only the first dot starts focused, matching the pager's initial page 0.
			if (i == 0) {
				indicatorDots[i].setImageResource(R.drawable.banner_dian_focus);
			} else {
				indicatorDots[i].setImageResource(R.drawable.banner_dian_blur);
			}
			group.addView(indicatorDots[i]);
		}

		bannerPager.setAdapter(new ImagePagerAdapter(bannerViews));
		// Both listeners receive this fragment.
		bannerPager.setOnPageChangeListener(new BannerPageChangeListener(this));
		bannerPager.setOnTouchListener(new PagerTouchListener(this));
		// Starts the timer only once per instance. Later binds reuse the running chain and the
		// current bannerIndex.
		if (autoScrollHandler == null)
		{
			autoScrollHandler = new Handler();
			advanceBanner();
		}
	}
	
	/**
	 * Posts the next run 3000 ms ahead, then moves the index. With three dots, starting at 0: this
	 * call makes it 1; after 3 s run sends 1 and the index becomes 2; next run sends 2 and the
	 * index becomes 3, which exceeds 2, so it drops to 0. Page 0 is therefore the last shown in
	 * each cycle, and auto-scroll starts at page 1.
	 */
	private void advanceBanner()
	{
		autoScrollHandler.postDelayed(this, 3000);
		bannerIndex.incrementAndGet();
		// Step the index back once it runs past the last indicator dot
		if (bannerIndex.get() > indicatorDots.length - 1)
		{
			// Stepping back by the number of dots wraps to the first banner.
			bannerIndex.getAndAdd(-indicatorDots.length);
		}
	}
	
	/**
	 * Dereferences shopInfo without a check, so callers must confirm it is loaded first. The share
	 * text holds the shop name and shop URL, and the system chooser lets the user pick a target
	 * app.
	 */
	private void shareShop()
	{
		Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "亲");
        intent.putExtra(Intent.EXTRA_TEXT, "我的微店," + shopInfo.shopInfoOther.shop_name + ",商品真不错，店铺地址:" + 
        							shopInfo.shopInfoOther.shop_url);               

        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(Intent.createChooser(intent, "分享"));
	}
	
	/**
	 * Queues a request on the inherited handler with what set to which and a JSON parameter
	 * object. dispatchMessage has branches for the three codes sent from this class: 8, 67 and
	 * 101. Without a logged-in user it shows a prompt, opens the login screen and sends nothing.
	 */
	private void requestShopData(int which)
	{
		if (app.userInfo == null)
        {
        	app.showMessage("请先登录");
            Intent intent = new Intent();
            intent.setClass(activity, LoginActivity.class);
            activity.startActivity(intent);
            return;
        }
  
		// Shown for each request that is sent; dispatchMessage dismisses it first for every code.
		loadingDialog.show();
		
		Message msg = handler.obtainMessage();
		JSONObject parameter = new JSONObject();
		msg.what = which;
		try 
		{
			switch (which)
			{
				case 8:
					parameter.put("act", "get_shop_index");
					parameter.put("user_sessionid", app.userInfo.user_sessionid);
					break;
				case 67:
					parameter.put("act", "businessqrcode");
					parameter.put("user_id", app.userInfo.user_id);
					break;
				// Any other code, such as the 101 guide request, is sent with an empty JSON
				// object.
				default:
					break;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// The parameter is attached even if a put failed, in which case it may be only partly
		// filled.
		msg.obj = parameter;
		msg.sendToTarget();
	}
	
	/**
	 * Wires this fragment as the click listener for the top bar icons, every left-menu header and
	 * item, the three right-menu items and the shop header. It then either starts the first-run
	 * guide or checks for an update. It reads the static slider views, so newInstance must already
	 * have run.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		homeView.findViewById(R.id.top_layout_setting_icon_imageview_right).setOnClickListener(this);
		homeView.findViewById(R.id.top_layout_setting_icon_imageview_left).setOnClickListener(this);
		 
		leftSliderView.findViewById(R.id.layout_left_slider_base_info_item_box).setOnClickListener(this);
		leftSliderView.findViewById(R.id.layout_left_slider_goods_manager_item_box).setOnClickListener(this);
		leftSliderView.findViewById(R.id.layout_left_slider_activity_manager_item_box).setOnClickListener(this);
		leftSliderView.findViewById(R.id.layout_left_slider_order_manager_item).setOnClickListener(this);
		leftSliderView.findViewById(R.id.layout_left_slider_renovation_item).setOnClickListener(this);
		leftSliderView.findViewById(R.id.layout_left_slider_base_info_item).setOnClickListener(this);
		leftSliderView.findViewById(R.id.layout_left_slider_goods_manager_item).setOnClickListener(this);
		leftSliderView.findViewById(R.id.layout_left_slider_add_goods_item).setOnClickListener(this);
		leftSliderView.findViewById(R.id.layout_left_slider_related_brand_item).setOnClickListener(this);
		leftSliderView.findViewById(R.id.layout_left_slider_activity_manager_item).setOnClickListener(this);
		leftSliderView.findViewById(R.id.layout_left_slider_gift_manager_item).setOnClickListener(this);
		leftSliderView.findViewById(R.id.layout_left_slider_premium_manager_item).setOnClickListener(this);
		leftSliderView.findViewById(R.id.layout_left_slider_member_manager_item).setOnClickListener(this);
		leftSliderView.findViewById(R.id.layout_left_slider_order_self_support_item).setOnClickListener(this);
		leftSliderView.findViewById(R.id.layout_left_slider_order_self_distribution_item).setOnClickListener(this);
		leftSliderView.findViewById(R.id.layout_left_slider_order_self_network_item).setOnClickListener(this);
		leftSliderView.findViewById(R.id.layout_left_slider_order_self_chain_item).setOnClickListener(this);
		leftSliderView.findViewById(R.id.layout_left_slider_order_supplier_chain_item).setOnClickListener(this);
		leftSliderView.findViewById(R.id.layout_left_slider_company_authenticate_item).setOnClickListener(this);
		leftSliderView.findViewById(R.id.layout_left_slider_distribution_center_item).setOnClickListener(this);
		rightSliderView.findViewById(R.id.layout_right_slider_login_off_item).setOnClickListener(this);
		rightSliderView.findViewById(R.id.layout_right_slider_business_card_item).setOnClickListener(this);
		rightSliderView.findViewById(R.id.layout_right_slider_update_item).setOnClickListener(this);
		homeView.findViewById(R.id.layout_fragment_layout_homepage_shop_info).setOnClickListener(this);
		
		// The is_first flag defaults to true, so the guide branch runs only when the flag has
		// never been written.
		SharedPreferences prefs = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		if (prefs.getBoolean("is_first", true))
		{
			// The flag is committed synchronously before the request, so the guide branch is not
			// taken again on later launches.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("is_first", false);
			editor.commit();
			requestShopData(101);	
		}
		else
			checkUpdateIfDue();
	}

	/**
	 * Opens advertisement i in WebViewActivity, passing advertising_date as the url extra and
	 * advertising_name as the title. The check only rejects an empty list; i must still be a valid
	 * index.
	 */
	protected void openAdvertising(int i)
	{
		if (shopInfoLoaded() && shopInfo.advertisingInfoList.size() > 0)
		{ 
			Intent intent = new Intent(activity, WebViewActivity.class); 
            intent.putExtra("url", 
            		((AdvertisingInfo)shopInfo.advertisingInfoList.get(i)).advertising_date);
            intent.putExtra("name", 
            		((AdvertisingInfo)shopInfo.advertisingInfoList.get(i)).advertising_name);
            activity.startActivity(intent);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Created here because onViewCreated and onResume can show it, and both run after
		// onCreate.
		loadingDialog = SupplierApp.getInstance().createLoadingDialog(activity);
		// Setting this flag makes onResume load the shop data.
		Config.reloadShopInfo = true;
		
	}
	
	/**
	 * Each resume resets Config.fromLogin and sets Config.currentScreen to 0. It then reloads the
	 * shop data when the flag is set.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		Config.fromLogin = false;
		Config.currentScreen = 0;

		if (Config.reloadShopInfo)
		{
			// Nulling first makes shopInfoLoaded report failure until the reply arrives, so the
			// popup actions and the business card cannot use stale data.
			shopInfo = null;
			requestShopData(8);
		}
	}
	
	/**
	 * Shows a stored update reminder once per setting of Config.updateCheckDue. A reminder needs
	 * three things: a stored version code, that code being above the installed one, and the last
	 * reminder being more than 48 hours old (172800000 ms = 2 * 24 * 3600 * 1000).
	 */
	private void checkUpdateIfDue()
	{
		if (Config.updateCheckDue)
		{
			SharedPreferences prefs = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
			// A result of 0 means no version has been stored, and the reminder is skipped.
			int versionCode = prefs.getInt("version_code", 0);
			if(versionCode != 0)
			{
				// For example, with installed code 12 and stored code 13 the reminder is eligible.
				// A stored 12 or lower is ignored.
				if (app.getAppPackageInfo().versionCode < versionCode)
				{
					// Remind again at most once every two days
					if (System.currentTimeMillis() - 172800000L > prefs.getLong("version_time", 0))
					{
						showUpdateDialog();
					}
				}
			}	
			
			// Cleared whether or not the dialog was shown, so the check runs once until something
			// sets the flag again.
			Config.updateCheckDue = false;
		}
	}
	
	/**
	 * Shows the reminder dialog from the stored version_name, version_address and version_content,
	 * each defaulting to an empty string.
	 */
	private void showUpdateDialog()
	{
		SharedPreferences prefs = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The time is written before the dialog appears, so dismissing it still restarts the
		// 48-hour wait.
		editor.putLong("version_time", System.currentTimeMillis());
		editor.commit();

		String title = prefs.getString("version_name", "");
        String url = prefs.getString("version_address", "");
        String content = prefs.getString("version_content", "");
                
        // API 12 and above get a platform AlertDialog with this class's own listeners; older
        // releases use AppUpdater with a map of name and url.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
        {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(title);
			builder.setMessage(content);
			builder.setPositiveButton("更新", new ApkReminderDownloadListener(this, title, url));
			builder.setNegativeButton("稍后更新", new DismissClickListener(this));
			
			builder.create().show();
        }
        else
        {
            AppUpdater updater = new AppUpdater(activity);

            HashMap updator = new HashMap();
            updator.put("name", title);
            updator.put("url", url);

            updater.showUpdateDialog(title, content, updator);
        }
	}

	/**
	 * Persists a newer version reported by the server, then shows the same dialog as
	 * showUpdateDialog, but with a different pair of button listeners. Storing the version code,
	 * name, address and content is what lets checkUpdateIfDue remind the user later.
	 */
	private void saveAndShowUpdateDialog(int versionCode, String title, String url, String content)
	{
		SharedPreferences.Editor editor = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		editor.putInt("version_code", versionCode);
		editor.putString("version_name", title);
		editor.putString("version_address", url);
		editor.putString("version_content", content);
		// Stamping the current time means the automatic reminder will not repeat this prompt for
		// another 48 hours.
		editor.putLong("version_time", System.currentTimeMillis());
		editor.commit();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
        {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(title);
			builder.setMessage(content);
			builder.setPositiveButton("更新", new ApkDownloadListener(this, title, url));
			builder.setNegativeButton("稍后更新", new DismissDialogListener(this));
			
			builder.create().show();
        }
        else
        {
            AppUpdater updater = new AppUpdater(activity);

            HashMap updator = new HashMap();
            updator.put("name", title);
            updator.put("url", url);

            updater.showUpdateDialog(title, content, updator);
        }
	}

	/**
	 * Removes every pending run from autoScrollHandler, so the banner stops posting steps once the
	 * views are torn down.
	 */
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if (autoScrollHandler != null)
		{
			autoScrollHandler.removeCallbacks(this);
		}
	}
	
	/**
	 * Asks the server about updates under code 3, sending the installed versionCode as id. If no
	 * package info is available, nothing is sent.
	 */
	private void requestVersionUpdate()
	{
		loadingDialog.show();
		PackageInfo appPackage = app.getAppPackageInfo();
        if (appPackage != null)
        {
            Message msg = handler.obtainMessage();
            msg.what = 3;

            JSONObject parameter = new JSONObject();
            try
            {
                parameter.put("id", appPackage.versionCode);
                parameter.put("act", "update_version");
                parameter.put("platform", "1");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            msg.obj = parameter;
            msg.sendToTarget();
        }
	}
	
	/**
	 * One dispatcher for every registered view. Left-menu leaf items highlight their own label and
	 * open a screen. Section headers toggle the accordion. Right-menu items log out, request the
	 * business card or check for updates. Popup buttons act on the loaded shop.
	 */
	@Override
	public void onClick(View v)
	{
		// Runs for every click, including drawer toggles and popup buttons. The branch for a leaf
		// item re-highlights its label afterwards.
		resetSliderTextColors();
		switch (v.getId())
		{
		case R.id.top_layout_setting_icon_imageview_right:
			rightMenuDrawer.toggleMenu();
			break;
		case R.id.top_layout_setting_icon_imageview_left:
			leftMenuDrawer.toggleMenu();
			break;
		case R.id.layout_fragment_layout_homepage_shop_info:
			showPopup(R.layout.popwindow_homepage_editor);
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
			popupWindow.showAtLocation(v, Gravity.TOP, 0, 0);
			break;
		// The flags are set before the two update calls, because both read the flags to decide
		// open or closed. A second tap on the same header flips it back to collapsed.
		case R.id.layout_left_slider_base_info_item_box:
			baseInfoExpanded = !baseInfoExpanded;
			goodsManagerExpanded = true;
			activityExpanded = true;
			orderManagerExpanded = true;
			updateSliderArrows(R.id.arrow_image_view_base_info);
			updateSliderSubItems(R.id.sub_layout_left_slider_base_info);
			break;
		case R.id.layout_left_slider_base_info_item:
			highlightMenuText(R.id.text_view_base_info);
			Intent shopInfoIntent = new Intent(activity, ShopInfoActivity.class);
			activity.startActivity(shopInfoIntent);
			
			break;
		case R.id.layout_left_slider_related_brand_item:
			highlightMenuText(R.id.text_view_related_brand);
			Intent relatedBrandIntent = new Intent(activity, BrandManagerActivity.class);
			// The brand screen is opened with isFirstEdit set to false.
			relatedBrandIntent.putExtra("isFirstEdit", false);
			activity.startActivity(relatedBrandIntent);
			
			break;
		case R.id.layout_left_slider_company_authenticate_item:
			highlightMenuText(R.id.text_view_authenticate);
			Intent authenticateIntent = new Intent(activity, AuthenticatActivity.class);
			activity.startActivity(authenticateIntent);
			
			break;
		case R.id.layout_left_slider_goods_manager_item_box:
			baseInfoExpanded = true;
			goodsManagerExpanded = !goodsManagerExpanded;
			activityExpanded = true;
			orderManagerExpanded = true;
			updateSliderArrows(R.id.arrow_image_view_goods_manager);
			updateSliderSubItems(R.id.sub_layout_left_slider_goods_manager);
			break;
		case R.id.layout_left_slider_add_goods_item:
			highlightMenuText(R.id.text_view_add_goods);
			Intent addGoodsIntent = new Intent(activity, AddGoodsActivity.class);
			activity.startActivity(addGoodsIntent);
			
			break;
		case R.id.layout_left_slider_goods_manager_item:
			highlightMenuText(R.id.text_view_goods_search);
			Intent goodsManagerIntent = new Intent(activity, GoodsManagerActivity.class);
			activity.startActivity(goodsManagerIntent);
			
			break;
		case R.id.layout_left_slider_activity_manager_item_box:
			baseInfoExpanded = true;
			goodsManagerExpanded = true;
			orderManagerExpanded = true;
			activityExpanded = !activityExpanded;
			updateSliderArrows(R.id.arrow_image_view_activity_icon);
			updateSliderSubItems(R.id.sub_layout_left_slider_activity_icon);
			break;
		case R.id.layout_left_slider_activity_manager_item:
			highlightMenuText(R.id.text_view_activity_center);
			Intent activityManagerIntent = new Intent(activity, ActivityManagerActivity.class);
			activity.startActivity(activityManagerIntent);
			
			break;
		case R.id.layout_left_slider_gift_manager_item:
			highlightMenuText(R.id.text_view_gift_manager);
			Intent giftManagerIntent = new Intent(activity, GiftManagerActivity.class);
			activity.startActivity(giftManagerIntent);
			
			break;
		case R.id.layout_left_slider_premium_manager_item:
			highlightMenuText(R.id.text_view_preminum_manager);
			Intent premiumManagerIntent = new Intent(activity, PremiumManagerActivity.class);
			activity.startActivity(premiumManagerIntent);
			
			break;
		// The code-0 calls take the default branches, which collapse every section and clear the
		// header highlights. The flags are then reset so the next header tap opens its section.
		case R.id.layout_left_slider_renovation_item:
			updateSliderArrows(0);
			updateSliderSubItems(0);
			baseInfoExpanded = true;
			goodsManagerExpanded = true;
			activityExpanded = true;
			orderManagerExpanded = true;
			Intent renovationIntent = new Intent(activity, RenovationActivity.class);
			activity.startActivity(renovationIntent);
			
			break;
		case R.id.layout_left_slider_member_manager_item:
			updateSliderArrows(0);
			updateSliderSubItems(0);
			baseInfoExpanded = true;
			goodsManagerExpanded = true;
			activityExpanded = true;
			orderManagerExpanded = true;
			Intent memberIntent = new Intent(activity, SupplierMemberActivity.class);
			activity.startActivity(memberIntent);
			
			break;
		case R.id.layout_left_slider_distribution_center_item:
			updateSliderArrows(0);
			updateSliderSubItems(0);
			baseInfoExpanded = true;
			goodsManagerExpanded = true;
			activityExpanded = true;
			orderManagerExpanded = true;
			Intent distribution = new Intent(activity, DistributionCenterActivity.class);
			activity.startActivity(distribution);
			
			break;
		// This id has no _box suffix, but it is the order section header and toggles the accordion
		// like the other headers.
		case R.id.layout_left_slider_order_manager_item:
			baseInfoExpanded = true;
			goodsManagerExpanded = true;
			activityExpanded = true;
			orderManagerExpanded = !orderManagerExpanded;
			updateSliderArrows(R.id.arrow_image_view_order_manager);
			updateSliderSubItems(R.id.sub_layout_left_slider_order_list);
			break;
		// All five order entries open the same screen and differ only in the order_type string
		// extra, "1" through "5".
		case R.id.layout_left_slider_order_self_support_item:
			highlightMenuText(R.id.text_view_order_self_support);
			Intent orderSelfIntent = new Intent(activity, OrderListManagerActivity.class);
			orderSelfIntent.putExtra("order_type", "1");
			activity.startActivity(orderSelfIntent);
			
			break;
		case R.id.layout_left_slider_order_self_distribution_item:
			highlightMenuText(R.id.text_view_order_self_distribution);
			Intent orderDistributionIntent = new Intent(activity, OrderListManagerActivity.class);
			orderDistributionIntent.putExtra("order_type", "2");
			activity.startActivity(orderDistributionIntent);
			
			break;
		case R.id.layout_left_slider_order_self_network_item:
			highlightMenuText(R.id.text_view_order_self_network);
			Intent orderNetworkIntent = new Intent(activity, OrderListManagerActivity.class);
			orderNetworkIntent.putExtra("order_type", "3");
			activity.startActivity(orderNetworkIntent);
			
			break;
		case R.id.layout_left_slider_order_self_chain_item:
			highlightMenuText(R.id.text_view_order_self_chain);
			Intent orderChainIntent = new Intent(activity, OrderListManagerActivity.class);
			orderChainIntent.putExtra("order_type", "4");
			activity.startActivity(orderChainIntent);
			
			break;
		case R.id.layout_left_slider_order_supplier_chain_item:
			highlightMenuText(R.id.text_view_order_supplier_chain);
			Intent orderSupplierIntent = new Intent(activity, OrderListManagerActivity.class);
			orderSupplierIntent.putExtra("order_type", "5");
			activity.startActivity(orderSupplierIntent);
			
			break;
		case R.id.layout_right_slider_login_off_item:
			// Logging out clears the in-memory user, the remember flag and the stored password
			// before opening the login screen and finishing the activity.
			app.userInfo = null;
			SharedPreferences prefs = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("remember", false);
			editor.remove("user_psd");
			editor.commit();
			Intent loginIntent = new Intent(activity, LoginActivity.class);
			getActivity().startActivity(loginIntent);
			getActivity().finish();
			break;
		case R.id.layout_right_slider_business_card_item:
			// The reply arrives in the code-67 branch of dispatchMessage, which needs shopInfo
			// loaded to open the card.
			requestShopData(67);
			break;
		case R.id.layout_right_slider_update_item:
            requestVersionUpdate();
            break;
        case R.id.layout_image_view_icon_preview_:
        	// Each popup action dismisses the popup before acting. The actions that read shopInfo
        	// stop while it is not loaded.
        	popupWindow.dismiss();
        	if (!shopInfoLoaded())
        		break;
            Intent intent = new Intent(activity, WebViewActivity.class); 
            intent.putExtra("url", shopInfo.shopInfoOther.shop_url);
            intent.putExtra("name", shopInfo.shopInfoOther.shop_name);
            activity.startActivity(intent);
            break;
        // Editing opens ShopInfoActivity without reading shopInfo, so it works before the load has
        // finished.
        case R.id.layout_image_view_icon_edit_:
        	popupWindow.dismiss();
			Intent shopIntent = new Intent(activity, ShopInfoActivity.class);
			activity.startActivity(shopIntent);
            break;
        case R.id.layout_image_view_icon_share_:
        	popupWindow.dismiss();
        	if (!shopInfoLoaded())
        		break;
        	shareShop();
            break;
        case R.id.layout_image_view_icon_copy_:
        	popupWindow.dismiss();
        	if (!shopInfoLoaded())
        		break;
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); 
            cmb.setText(shopInfo.shopInfoOther.shop_url);
            app.showMessage(shopInfo.shopInfoOther.shop_name.concat("的主页地址已经复制到剪切板."));
            break;
        case R.id.layout_image_view_icon_share_wx_homepage:
        	popupWindow.dismiss();
        	if (!shopInfoLoaded())
        		break;
        	new WeChatShare(activity, "我的微店," + shopInfo.shopInfoOther.shop_name + ",商品真不错，店铺地址:" + 
    							shopInfo.shopInfoOther.shop_url).share();
        	break;
        case R.id.textView_other_place:
        	popupWindow.dismiss();
            break;
        // Tapping the first-run guide replaces it with the shop editor popup.
        case R.id.view_guide_index_homepage:
        	popupWindow.dismiss();
			showPopup(R.layout.popwindow_homepage_editor);
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
			popupWindow.showAtLocation(v, Gravity.TOP, 0, 0);
            break;
		default:
			break;
		}
	}

	/**
	 * Handles the reply for each request code. The loading dialog is dismissed first in every
	 * case. Early returns give null and skip the superclass; every other path ends in
	 * super.dispatchMessage.
	 */
	@Override
	public Object dispatchMessage(int what, Message msg)
	{
		loadingDialog.dismiss();

		switch (what)
		{
		case 3:
            try
            {
                // A code-3 reply is a string. An empty string does nothing, "0" means already
                // current, "2" shows a network message, and anything else is parsed as JSON.
                String response = (String) msg.obj;
                if ("".equals(response))
                    return null;
                if ("0".equals(response))
                {
                    app.showMessage("您的客户端已经是最新版本。");
                    return null;
                }
                if ("2".equals(response))
                {
                    app.showMessage("请检查网络，从新尝试！");
                    return null;
                }

                // id arrives as a string and is parsed to an int. With installed code 12, an id of
                // "13" goes on to the dialog, while "12" reports the app as current.
                JSONObject object = new JSONObject(response);
                int versionCode = Integer.parseInt(object.getString("id"));
                if (versionCode <= app.getAppPackageInfo().versionCode)
                {
                    app.showMessage("您的客户端已经是最新版本。");
                    return null;
                }
                
                String content = object.getString("version_content");

                // The title is version_name prefixed with "supplier", and every space is removed
                // from version_address before it is stored and shown.
                saveAndShowUpdateDialog(versionCode, "supplier".concat(object.getString("version_name")), 
                		object.getString("version_address").replace(" ", ""), content);

                // This break only leaves the try block; the outer break then hands the message to
                // the superclass.
                break;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
			break;
		case 8:
			// The reply object is cast straight to ShopInfoAll.
			shopInfo = (ShopInfoAll) msg.obj;
			if (shopInfo != null)
			{
				// The flag is cleared only after a non-null load. A failed load leaves it set, so
				// the next onResume requests the shop data again.
				Config.reloadShopInfo = false;
				bindShopInfo();
			}	
			else
			{
				app.showMessage("店铺信息获取失败");
				return null;
			}
			break;
		case 67:
			if (!shopInfoLoaded())
				break;
			// A code-67 reply carries the card image URL as a string. The shop URL and name come
			// from the loaded shopInfo.
			String url = (String) msg.obj;
			Intent intent = new Intent(activity, BusinessCardActivity.class);
			intent.putExtra("imgUrl", url);
			intent.putExtra("shopUrl", shopInfo.shopInfoOther.shop_url);
			intent.putExtra("shopName", shopInfo.shopInfoOther.shop_name);
			activity.startActivity(intent);
			break;
		case 100:
			// Concatenating with an empty string turns any object into text, and a null object
			// becomes the text "null".
			app.showMessage("" + msg.obj);
			break;
		case 101:
			// The first-run guide popup is anchored to the shop logo view at the top of the
			// screen.
			showPopup(R.layout.popwindow_homepage_index_guide);
			popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
			popupWindow.showAtLocation((View) homeView.findViewById(R.id.fragment_layout_homepage_shop_logo_img), Gravity.TOP, 0, 0);
			break;
		default:
			break;
		}
		
		return super.dispatchMessage(what, msg);
	}
	
	/**
	 * Shows at most one left-menu sub-layout: the other three are hidden, and the given one is
	 * visible only while its flag is false. An id with no matching case, such as 0, hides all
	 * four.
	 */
	private void updateSliderSubItems(int id)
	{
		switch (id)
		{
		case R.id.sub_layout_left_slider_base_info:
			leftSliderView.findViewById(R.id.sub_layout_left_slider_goods_manager).setVisibility(View.GONE);
			leftSliderView.findViewById(R.id.sub_layout_left_slider_activity_icon).setVisibility(View.GONE);
			leftSliderView.findViewById(R.id.sub_layout_left_slider_order_list).setVisibility(View.GONE);
			if (baseInfoExpanded)
			{
				leftSliderView.findViewById(id).setVisibility(View.GONE);
			}
			else
			{
				leftSliderView.findViewById(id).setVisibility(View.VISIBLE);
			}
			break;
		case R.id.sub_layout_left_slider_goods_manager:
			leftSliderView.findViewById(R.id.sub_layout_left_slider_base_info).setVisibility(View.GONE);
			leftSliderView.findViewById(R.id.sub_layout_left_slider_activity_icon).setVisibility(View.GONE);
			leftSliderView.findViewById(R.id.sub_layout_left_slider_order_list).setVisibility(View.GONE);
			if (goodsManagerExpanded)
			{
				leftSliderView.findViewById(id).setVisibility(View.GONE);
			}
			else
			{
				leftSliderView.findViewById(id).setVisibility(View.VISIBLE);
			}
			break;
		case R.id.sub_layout_left_slider_activity_icon:
			leftSliderView.findViewById(R.id.sub_layout_left_slider_base_info).setVisibility(View.GONE);
			leftSliderView.findViewById(R.id.sub_layout_left_slider_goods_manager).setVisibility(View.GONE);
			leftSliderView.findViewById(R.id.sub_layout_left_slider_order_list).setVisibility(View.GONE);
			if (activityExpanded)
			{
				leftSliderView.findViewById(id).setVisibility(View.GONE);
			}
			else
			{
				leftSliderView.findViewById(id).setVisibility(View.VISIBLE);
			}
			break;
		case R.id.sub_layout_left_slider_order_list:
			leftSliderView.findViewById(R.id.sub_layout_left_slider_base_info).setVisibility(View.GONE);
			leftSliderView.findViewById(R.id.sub_layout_left_slider_goods_manager).setVisibility(View.GONE);
			leftSliderView.findViewById(R.id.sub_layout_left_slider_activity_icon).setVisibility(View.GONE);
			if (orderManagerExpanded)
			{
				leftSliderView.findViewById(id).setVisibility(View.GONE);
			}
			else
			{
				leftSliderView.findViewById(id).setVisibility(View.VISIBLE);
			}
			break;
		default:
			leftSliderView.findViewById(R.id.sub_layout_left_slider_base_info).setVisibility(View.GONE);
			leftSliderView.findViewById(R.id.sub_layout_left_slider_goods_manager).setVisibility(View.GONE);
			leftSliderView.findViewById(R.id.sub_layout_left_slider_activity_icon).setVisibility(View.GONE);
			leftSliderView.findViewById(R.id.sub_layout_left_slider_order_list).setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Resets the other three section arrows and header backgrounds to plain and transparent. The
	 * given section gets the down arrow and highlighted background only while its flag is false,
	 * and stays plain otherwise. An id with no matching case, such as 0, resets all four. The id
	 * is also cast to an ImageView, so only the four arrow ids may be passed.
	 */
	private void updateSliderArrows(int id)
	{
		switch (id)
		{
		case R.id.arrow_image_view_base_info:
			((ImageView) leftSliderView.findViewById(R.id.arrow_image_view_goods_manager)).
				setImageResource(R.drawable.icon_slider_arrow);
			((ImageView) leftSliderView.findViewById(R.id.arrow_image_view_activity_icon)).
				setImageResource(R.drawable.icon_slider_arrow);
			((ImageView) leftSliderView.findViewById(R.id.arrow_image_view_order_manager)).
				setImageResource(R.drawable.icon_slider_arrow);
			leftSliderView.findViewById(R.id.layout_left_slider_goods_manager_item_box).setBackgroundColor(
					activity.getResources().getColor(R.color.md__transparent));
			leftSliderView.findViewById(R.id.layout_left_slider_activity_manager_item_box).setBackgroundColor(
					activity.getResources().getColor(R.color.md__transparent));
			leftSliderView.findViewById(R.id.layout_left_slider_order_manager_item).setBackgroundColor(
					activity.getResources().getColor(R.color.md__transparent));
			if (baseInfoExpanded)
			{
				((ImageView) leftSliderView.findViewById(id)).setImageResource(R.drawable.icon_slider_arrow);
				leftSliderView.findViewById(R.id.layout_left_slider_base_info_item_box).setBackgroundColor(
						activity.getResources().getColor(R.color.md__transparent));
			}
			else
			{
				((ImageView) leftSliderView.findViewById(id)).setImageResource(R.drawable.icon_slider_down_arrow);
				leftSliderView.findViewById(R.id.layout_left_slider_base_info_item_box).setBackgroundColor(
						activity.getResources().getColor(R.color.bkg_slider_item_p));
			}
			break;
		case R.id.arrow_image_view_goods_manager:
			((ImageView) leftSliderView.findViewById(R.id.arrow_image_view_base_info)).
				setImageResource(R.drawable.icon_slider_arrow);
			((ImageView) leftSliderView.findViewById(R.id.arrow_image_view_activity_icon)).
				setImageResource(R.drawable.icon_slider_arrow);
			((ImageView) leftSliderView.findViewById(R.id.arrow_image_view_order_manager)).
				setImageResource(R.drawable.icon_slider_arrow);
			leftSliderView.findViewById(R.id.layout_left_slider_base_info_item_box).setBackgroundColor(
					activity.getResources().getColor(R.color.md__transparent));
			leftSliderView.findViewById(R.id.layout_left_slider_activity_manager_item_box).setBackgroundColor(
					activity.getResources().getColor(R.color.md__transparent));
			leftSliderView.findViewById(R.id.layout_left_slider_order_manager_item).setBackgroundColor(
					activity.getResources().getColor(R.color.md__transparent));
			if (goodsManagerExpanded)
			{
				((ImageView) leftSliderView.findViewById(id)).setImageResource(R.drawable.icon_slider_arrow);
				leftSliderView.findViewById(R.id.layout_left_slider_goods_manager_item_box).setBackgroundColor(
						activity.getResources().getColor(R.color.md__transparent));
			}
			else
			{
				((ImageView) leftSliderView.findViewById(id)).setImageResource(R.drawable.icon_slider_down_arrow);
				leftSliderView.findViewById(R.id.layout_left_slider_goods_manager_item_box).setBackgroundColor(
						activity.getResources().getColor(R.color.bkg_slider_item_p));
			}
			break;
		case R.id.arrow_image_view_activity_icon:
			((ImageView) leftSliderView.findViewById(R.id.arrow_image_view_goods_manager)).
				setImageResource(R.drawable.icon_slider_arrow);
			((ImageView) leftSliderView.findViewById(R.id.arrow_image_view_base_info)).
				setImageResource(R.drawable.icon_slider_arrow);
			((ImageView) leftSliderView.findViewById(R.id.arrow_image_view_order_manager)).
				setImageResource(R.drawable.icon_slider_arrow);
			leftSliderView.findViewById(R.id.layout_left_slider_goods_manager_item_box).setBackgroundColor(
					activity.getResources().getColor(R.color.md__transparent));
			leftSliderView.findViewById(R.id.layout_left_slider_base_info_item_box).setBackgroundColor(
					activity.getResources().getColor(R.color.md__transparent));
			leftSliderView.findViewById(R.id.layout_left_slider_order_manager_item).setBackgroundColor(
					activity.getResources().getColor(R.color.md__transparent));
			if (activityExpanded)
			{
				((ImageView) leftSliderView.findViewById(id)).setImageResource(R.drawable.icon_slider_arrow);
				leftSliderView.findViewById(R.id.layout_left_slider_activity_manager_item_box).setBackgroundColor(
						activity.getResources().getColor(R.color.md__transparent));
			}
			else
			{
				((ImageView) leftSliderView.findViewById(id)).setImageResource(R.drawable.icon_slider_down_arrow);
				leftSliderView.findViewById(R.id.layout_left_slider_activity_manager_item_box).setBackgroundColor(
						activity.getResources().getColor(R.color.bkg_slider_item_p));
			}
			break;
		case R.id.arrow_image_view_order_manager:
			((ImageView) leftSliderView.findViewById(R.id.arrow_image_view_base_info)).
				setImageResource(R.drawable.icon_slider_arrow);
			((ImageView) leftSliderView.findViewById(R.id.arrow_image_view_activity_icon)).
				setImageResource(R.drawable.icon_slider_arrow);
			((ImageView) leftSliderView.findViewById(R.id.arrow_image_view_goods_manager)).
				setImageResource(R.drawable.icon_slider_arrow);
			leftSliderView.findViewById(R.id.layout_left_slider_base_info_item_box).setBackgroundColor(
					activity.getResources().getColor(R.color.md__transparent));
			leftSliderView.findViewById(R.id.layout_left_slider_activity_manager_item_box).setBackgroundColor(
					activity.getResources().getColor(R.color.md__transparent));
			leftSliderView.findViewById(R.id.layout_left_slider_goods_manager_item_box).setBackgroundColor(
					activity.getResources().getColor(R.color.md__transparent));
			if (orderManagerExpanded)
			{
				((ImageView) leftSliderView.findViewById(id)).setImageResource(R.drawable.icon_slider_arrow);
				leftSliderView.findViewById(R.id.layout_left_slider_order_manager_item).setBackgroundColor(
						activity.getResources().getColor(R.color.md__transparent));
			}
			else
			{
				((ImageView) leftSliderView.findViewById(id)).setImageResource(R.drawable.icon_slider_down_arrow);
				leftSliderView.findViewById(R.id.layout_left_slider_order_manager_item).setBackgroundColor(
						activity.getResources().getColor(R.color.bkg_slider_item_p));
			}
			break;
		default:
			((ImageView) leftSliderView.findViewById(R.id.arrow_image_view_base_info)).
				setImageResource(R.drawable.icon_slider_arrow);
			((ImageView) leftSliderView.findViewById(R.id.arrow_image_view_goods_manager)).
				setImageResource(R.drawable.icon_slider_arrow);
			((ImageView) leftSliderView.findViewById(R.id.arrow_image_view_activity_icon)).
				setImageResource(R.drawable.icon_slider_arrow);
			((ImageView) leftSliderView.findViewById(R.id.arrow_image_view_order_manager)).
				setImageResource(R.drawable.icon_slider_arrow);
			leftSliderView.findViewById(R.id.layout_left_slider_base_info_item_box).setBackgroundColor(
					activity.getResources().getColor(R.color.md__transparent));
			leftSliderView.findViewById(R.id.layout_left_slider_goods_manager_item_box).setBackgroundColor(
					activity.getResources().getColor(R.color.md__transparent));
			leftSliderView.findViewById(R.id.layout_left_slider_activity_manager_item_box).setBackgroundColor(
					activity.getResources().getColor(R.color.md__transparent));
			leftSliderView.findViewById(R.id.layout_left_slider_order_manager_item).setBackgroundColor(
					activity.getResources().getColor(R.color.md__transparent));
			break;
		}
	}
	
	/**
	 * shopInfo is null until a shop load succeeds, and again from onResume until the reload does.
	 * While it is, this shows the failed-load message and returns false.
	 */
	private boolean shopInfoLoaded()
	{
		if (shopInfo == null)
		{
			app.showMessage("店铺信息获取失败");
		}
		return shopInfo != null;
	}

	/**
	 * Dismisses and drops any current popup before building the new one, so two popups are never
	 * open at once.
	 */
	private void showPopup(int id)
	{
		if (popupWindow != null)
        {
			popupWindow.dismiss();
			popupWindow = null;
        }
		
		createPopup(id);
	}

	/**
	 * Inflates the given popup layout into a full-size, focusable PopupWindow, then wires this
	 * fragment to that layout's buttons. Layouts other than the two handled below get no click
	 * listeners.
	 */
	private void createPopup(int which)
	{
		popupView = activity.getLayoutInflater().inflate(which, null, false);
		popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		
		switch(which)
		{
		case R.layout.popwindow_homepage_editor:
			popupView.findViewById(R.id.layout_image_view_icon_preview_).setOnClickListener(this);
	        popupView.findViewById(R.id.layout_image_view_icon_edit_).setOnClickListener(this);
	        popupView.findViewById(R.id.layout_image_view_icon_share_).setOnClickListener(this);
	        popupView.findViewById(R.id.layout_image_view_icon_copy_).setOnClickListener(this);
	        popupView.findViewById(R.id.textView_other_place).setOnClickListener(this);
	        popupView.findViewById(R.id.layout_image_view_icon_share_wx_homepage).setOnClickListener(this);
			break;
		case R.layout.popwindow_homepage_index_guide:
			popupView.findViewById(R.id.view_guide_index_homepage).setOnClickListener(this);
			break;
		}
		
		// A fully transparent background drawable. PopupWindow uses its background to handle back
		// presses and outside touches on older platform releases.
		ColorDrawable dw = new ColorDrawable(0x00);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.update();
	}

	/**
	 * Resets all thirteen left-menu leaf labels to white, so that at most one stays highlighted
	 * after a click.
	 */
	private void resetSliderTextColors()
	{
		((TextView) leftSliderView.findViewById(R.id.text_view_base_info)).setTextColor(
				activity.getResources().getColor(R.color.white));
		((TextView) leftSliderView.findViewById(R.id.text_view_related_brand)).setTextColor(
				activity.getResources().getColor(R.color.white));
		((TextView) leftSliderView.findViewById(R.id.text_view_authenticate)).setTextColor(
				activity.getResources().getColor(R.color.white));
		((TextView) leftSliderView.findViewById(R.id.text_view_goods_search)).setTextColor(
				activity.getResources().getColor(R.color.white));
		((TextView) leftSliderView.findViewById(R.id.text_view_add_goods)).setTextColor(
				activity.getResources().getColor(R.color.white));
		((TextView) leftSliderView.findViewById(R.id.text_view_activity_center)).setTextColor(
				activity.getResources().getColor(R.color.white));
		((TextView) leftSliderView.findViewById(R.id.text_view_gift_manager)).setTextColor(
				activity.getResources().getColor(R.color.white));
		((TextView) leftSliderView.findViewById(R.id.text_view_preminum_manager)).setTextColor(
				activity.getResources().getColor(R.color.white));
		((TextView) leftSliderView.findViewById(R.id.text_view_order_self_support)).setTextColor(
				activity.getResources().getColor(R.color.white));
		((TextView) leftSliderView.findViewById(R.id.text_view_order_self_distribution)).setTextColor(
				activity.getResources().getColor(R.color.white));
		((TextView) leftSliderView.findViewById(R.id.text_view_order_self_network)).setTextColor(
				activity.getResources().getColor(R.color.white));
		((TextView) leftSliderView.findViewById(R.id.text_view_order_self_chain)).setTextColor(
				activity.getResources().getColor(R.color.white));
		((TextView) leftSliderView.findViewById(R.id.text_view_order_supplier_chain)).setTextColor(
				activity.getResources().getColor(R.color.white));
	}

	/**
	 * The id must name a TextView in the left slider view, because the result is cast without a
	 * check.
	 */
	private void highlightMenuText(int id)
	{
		((TextView) leftSliderView.findViewById(id)).setTextColor(
				activity.getResources().getColor(R.color.text_color_second_slider));
	}

	/**
	 * The auto-scroll step. It runs on the looper of the thread that created autoScrollHandler,
	 * 3000 ms after each advanceBanner call.
	 */
	@Override
	public void run()
	{
		// Sends the current index before advancing, so the page shown is the one computed by the
		// previous step.
		bannerHandler.sendEmptyMessage(bannerIndex.get());
		advanceBanner();
	}
}
