/*
 * Intro pager made of four inflated pages with four dot indicators. Only the last page has a start
 * button, which opens LoginActivity and finishes this screen so Back does not return to it.
 * WhatsNewPageChangeListener reads the dot fields to highlight the current page, and
 * WhatsNewPagerAdapter serves the inflated views by index.
 */
package com.renvino.supplier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.renvino.supplier.R;

import java.util.ArrayList;

public class WhatsNew extends BaseFragmentActivity implements View.OnClickListener {

	private ViewPager viewPager;
	/**
	 * Package-visible so the page-change listener can swap their drawables. They are assigned
	 * before the adapter is set, so no page change can reach the listener while they are null.
	 */
	ImageView pageDot0;
	ImageView pageDot1;
	ImageView pageDot2;
	ImageView pageDot3;

	private void startLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.whats_new_start_button:
			startLoginActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_whatsnew_viewpager);
		viewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		viewPager.setOnPageChangeListener(new WhatsNewPageChangeListener(this));
		pageDot0 = (ImageView) findViewById(R.id.page0);
		pageDot1 = (ImageView) findViewById(R.id.page1);
		pageDot2 = (ImageView) findViewById(R.id.page2);
		pageDot3 = (ImageView) findViewById(R.id.page3);
		// 初始化页卡视图集合
		LayoutInflater inflater = LayoutInflater.from(this); // 加载layout管理器
		View view1 = inflater.inflate(R.layout.layout_whats1, null);
		View view2 = inflater.inflate(R.layout.layout_whats2, null);
		View view3 = inflater.inflate(R.layout.layout_whats3, null);
		View view4 = inflater.inflate(R.layout.layout_whats4, null);
		// Looked up inside the fourth page's view rather than the activity layout, because the
		// button exists only in that page.
		View startButton = view4.findViewById(R.id.whats_new_start_button);
		startButton.setOnClickListener(this);
		final ArrayList<View> viewList = new ArrayList<View>(); // 页卡集合
		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);
		viewList.add(view4);
		WhatsNewPagerAdapter myPagerAdapter = new WhatsNewPagerAdapter(this,
				viewList);
		viewPager.setAdapter(myPagerAdapter); // 设置适配器的值为上面实现的适配器
	}

	@Override
	protected void onDestroy() {
		// Clears the view references before the superclass teardown.
		viewPager = null;
		pageDot0 = null;
		pageDot1 = null;
		pageDot2 = null;
		pageDot3 = null;
		super.onDestroy();
	}
}
