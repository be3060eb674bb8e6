package com.renvino.supplier.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Pages are the views in the given list. Each view serves as its own key object.
 */
public class ImagePagerAdapter extends PagerAdapter {
	
	private List views = null;
	
	public ImagePagerAdapter(List as) {
		super();
		
		views = as;
	}
	
	/**
	 * Looks the view up by position, so the list must not change while pages are attached.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View)views.get(position));
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	@Override
	public int getCount() {
		return views.size();
	}

	/**
	 * Adds the page at child index 0 and returns that same view as the key, which isViewFromObject
	 * compares by identity.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView((View) views.get(position),0);
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	/**
	 * No state is saved, and restoreState ignores its input.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

}
