package com.renvino.supplier.fragment;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.renvino.supplier.R;
import com.renvino.supplier.bean.AdvertisingInfo;

final class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

	final HomeFragment owner;

	BannerPageChangeListener(final HomeFragment owner) {
		this.owner = owner;
	}

	/**
	 * Stores position in bannerIndex and gives only that dot the focus image; position must be a
	 * valid index into indicatorDots.
	 */
	@Override
	public void onPageSelected(int position) {

		owner.bannerIndex.getAndSet(position);
		for (int i = 0; i < owner.indicatorDots.length; i++) {
			owner.indicatorDots[position].setImageResource(R.drawable.banner_dian_focus);
			if (position != i) {
				owner.indicatorDots[i].setImageResource(R.drawable.banner_dian_blur);
			}
		}

		// At either end, the opposite end's image is reloaded, e.g. with 5 views, position 0
		// reloads view 4 and position 4 reloads view 0; advertisingInfoList needs at least as many
		// entries as bannerViews. While a reload of the shop is out or has failed, shopInfo is
		// null and the views keep their images.
		if (owner.shopInfo == null) {
			return;
		}
		if (position == 0) {
			owner.imageLoader.displayImage(((AdvertisingInfo) owner.shopInfo.advertisingInfoList.get(owner.bannerViews.size() - 1)).advertising_src,
					(ImageView) owner.bannerViews.get(owner.bannerViews.size() - 1));
		} else if (position == (owner.bannerViews.size() - 1)) {
			owner.imageLoader.displayImage(((AdvertisingInfo) owner.shopInfo.advertisingInfoList.get(0)).advertising_src,
					(ImageView) owner.bannerViews.get(0));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
