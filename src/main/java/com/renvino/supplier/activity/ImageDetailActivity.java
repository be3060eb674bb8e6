package com.renvino.supplier.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.renvino.supplier.R;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.util.AppUtils;
import com.renvino.supplier.image.ImageLoader;
import com.renvino.supplier.image.ImageLoaderImpl;
import com.renvino.supplier.common.ImageUtils;

/**
 * Shows a full-screen pager of images whose URLs arrive in the imgURLs string list extra. onCreate
 * sets up an ImageLoaderImpl sized to the longer screen side with caching off, gives
 * ImageDetailFragmentAdapter one page per image, and jumps to the extra_image index when one was
 * passed. onClick toggles low-profile system UI, and where the action bar can be hidden it starts
 * hidden with a SystemUiVisibilityListener holding it.
 */
public class ImageDetailActivity extends FragmentActivity implements View.OnClickListener {

	private ImageDetailFragmentAdapter pagerAdapter;

	private ViewPager pager;

	private ImageLoader loader;

	public ImageLoader getLoader() {
		return loader;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Clears the low-profile flag if it is set and sets it otherwise, so repeated clicks flip
		// between the two states.
		if ((pager.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0) {
			pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		} else {
			pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		int screenH = Config.screenHeight;
		int screenW = Config.screenWidth;
		// The longer side is used, e.g. 1280 for a 720 by 1280 screen in either orientation.
		int size = screenH > screenW ? screenH : screenW;
		// 配置载入参数
		loader = new ImageLoaderImpl(this, size);
		loader.setImageSource(new ImageDetailPagerAdapter(this, getIntent().getStringArrayListExtra("imgURLs")));
		loader.setCacheDir(ImageUtils.getCacheDir(this, "renvino"));
		loader.setCacheEnabled(false);

		pagerAdapter = new ImageDetailFragmentAdapter(this, getSupportFragmentManager(), loader.getImageSource().getCount());

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		pager.setPageMargin((int) getResources().getDimension(R.dimen.image_detail_pager_margin));

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (AppUtils.supportsActionBarHide()) {
			ActionBar actionBar = getActionBar();
			if (actionBar == null) {
				return;
			}
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
			pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
			actionBar.hide();
			pager.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this, actionBar));
		}

		// -1 marks a missing extra, in which case the pager stays on its first page.
		int startPosition = getIntent().getIntExtra("extra_image", -1);
		if (startPosition != -1) {
			pager.setCurrentItem(startPosition);
		}

	}
}
