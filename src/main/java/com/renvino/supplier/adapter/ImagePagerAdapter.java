/*
 * Pages through a caller-supplied list of views. instantiateItem adds the view for a position to
 * the pager at index 0 and returns that same view as the page key. destroyItem removes it again,
 * and isViewFromObject matches the two by identity.
 */
package com.renvino.supplier.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
	
	private List views = null;
	
	public ImagePagerAdapter(List views) {
		super();
		
		this.views = views;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View)views.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView((View) views.get(position),0);
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null means no pager state is saved.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

}
