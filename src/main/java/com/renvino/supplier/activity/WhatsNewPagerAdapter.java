/*
 * Serves a fixed list of views that are already inflated to a ViewPager. Pages are added to and
 * removed from the container by index, each view is its own page key, and the count is the list
 * size.
 */
package com.renvino.supplier.activity;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.ArrayList;

class WhatsNewPagerAdapter extends PagerAdapter {
	private final ArrayList views;
	final WhatsNew activity;

	WhatsNewPagerAdapter(final WhatsNew activity, final ArrayList views) {
		super();
		this.activity = activity;
		this.views = views;
	}

	/* 从ViewPager中删除集合中对应索引的View对象 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) views.get(position));
	}

	/* 把对应索引的View对象添加到ViewPager中 */
	@Override
	public Object instantiateItem(View container, int position) {

		((ViewPager) container).addView((View) views.get(position));
		return views.get(position);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Comparing by identity works because instantiateItem returns the same view object it
		// added.
		return view == object;
	}

}
