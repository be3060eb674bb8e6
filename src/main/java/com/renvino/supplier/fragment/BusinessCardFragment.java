/*
 * Shows the shop's card picture and offers two ways to share it from a popup: plain text through
 * the system chooser, or a WeChatShare with the picture. newInstance keeps the picture path,
 * address and shop name in static fields. Every instance therefore uses the values from the most
 * recent call.
 */
package com.renvino.supplier.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.renvino.supplier.R;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.common.WeChatShare;

public class BusinessCardFragment extends BaseFragment implements OnClickListener{
	private View contentView = null;
	/**
	 * Static and set only by newInstance; these values are not kept in fragment arguments.
	 */
	private static String sharePath;
	private static String shopAddress;
	private static String shopName;

	/**
	 * Sends the shop name and address as plain text and lets the user choose the receiving app.
	 */
	private void share() {
		Intent intent=new Intent(Intent.ACTION_SEND);    
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "亲");
		intent.putExtra(Intent.EXTRA_TEXT, "我的微店," + shopName + ",商品真不错，店铺地址:" + shopAddress);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(Intent.createChooser(intent, "分享"));
	}
	
	public static BusinessCardFragment newInstance(String shareImgPath, String address, String name) {
		sharePath = shareImgPath;
		shopAddress = address;
		shopName = name;
		return new BusinessCardFragment();
	}

	private PopupWindow popupWindow = null;
	private View popupView = null;
	private void showPopup(int layout) {
		// Any open popup is dismissed first, so only one is shown at a time.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		createPopup(layout);
	}

	private void createPopup(int layout) {
		popupView = activity.getLayoutInflater().inflate(layout,
				null, false);

		// The popup is full-screen and focusable. Only the share layout gets its two icons wired
		// to onClick.
		popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);

		switch (layout) {
		case R.layout.popwindow_business_card_item_editor:
			popupView.findViewById(
					R.id.layout_image_view_icon_business_card_share_item)
					.setOnClickListener(this);
			popupView
					.findViewById(
							R.id.layout_image_view_icon_business_card_share_friends_icon)
							.setOnClickListener(this);
			break;
		}
		// A fully transparent background is set before update, so only the popup's own layout
		// shows.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.update();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(
				R.layout.fragment_layout_business_card_main, null);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		contentView.findViewById(R.id.button_member_manager_top_layout_fragment)
				.setOnClickListener(this);
		
		ImageView imageView = (ImageView)contentView.findViewById(R.id.img_view_business_card);
		contentView.findViewById(R.id.button_share_business_bkg)
				.setOnClickListener(this);
		
		// sharePath is loaded through the shared imageLoader, which has caching off and a default
		// picture.
		imageLoader.displayImage(sharePath, imageView);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		Config.currentScreen = 25;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_share_business_bkg:
			showPopup(R.layout.popwindow_business_card_item_editor);
			// showPopup has just created popupWindow, so it is never null here.
			popupWindow.showAtLocation(v, Gravity.TOP, 0, 0);
			break;
		case R.id.layout_image_view_icon_business_card_share_item:
			// Both share choices close the popup first and then share the same text.
			popupWindow.dismiss();
			share();
			break;
		case R.id.layout_image_view_icon_business_card_share_friends_icon:
			popupWindow.dismiss();
			WeChatShare weChatShare = new WeChatShare(activity, "我的微店," + shopName + ",商品真不错，店铺地址:" + shopAddress);
			// sharePath is the card picture's full url, as the card shows it.
			weChatShare.shareWithImage(sharePath);
			break;
		case R.id.button_member_manager_top_layout_fragment:
			// The top button goes back the same way as the system back key.
			activity.onBackPressed();
			break;
		}
	}
}
