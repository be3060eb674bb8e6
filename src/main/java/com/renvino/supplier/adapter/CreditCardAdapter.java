/*
 * Shows credit card images in a two-column grid. The constructor sizes the cells once from the
 * screen width. getView inflates a cell only when no recycled view is passed, gives the cell and
 * its image those sizes, and stores a CardImageViewHolder in the view tag so later reuses skip the
 * lookups and sizing. Each bind then hands the card's image address and the image view to the
 * inherited image loader.
 */
package com.renvino.supplier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvino.supplier.R;
import com.renvino.supplier.bean.CreditCard;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.common.DensityUtil;
import com.renvino.supplier.image.ImageLoader;

import java.util.ArrayList;

/**
 * 信用卡图片列表
 *
 */
public class CreditCardAdapter extends BaseImageAdapter {

	private Context context = null;
	private ArrayList cards = null;
	private int itemWidth = -1;
	private int itemHeight = -1;
	private int imageHeight = -1;
	
	/**
	 * 构造函数
	 */
	public CreditCardAdapter(Context context, ArrayList list, ImageLoader imageLoader) {
		super(imageLoader);
		this.context = context;
		cards = list;

		// Two columns after a 60dp margin. For example, with width 1080 and dip2px giving 180 and
		// 3: itemWidth (1080-180)/2 = 450, itemHeight 450*81/275 = 132, imageHeight 132-3 = 129.
		itemWidth = (Config.screenWidth - DensityUtil.dip2px(context, 60)) / 2;
		itemHeight = itemWidth * 81 / 275;
		imageHeight = itemHeight - DensityUtil.dip2px(context, 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CardImageViewHolder holder = null;
		if(convertView == null) {
			holder = new CardImageViewHolder();
			convertView = View.inflate(context, R.layout.adapter_credit_bank_item_search_brand, null);

			// Grid cells take AbsListView params, so each cell gets the same width and height
			// computed in the constructor.
			convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
			holder.image = (ImageView)convertView.findViewById(R.id.renvino_search_brand_item_img);
			holder.image.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, imageHeight));

			convertView.setTag(holder);
		}else {
			holder = (CardImageViewHolder) convertView.getTag();	
		}
		
		// Each list element must be a CreditCard, or this cast throws ClassCastException.
		CreditCard card = (CreditCard)cards.get(position);
		imageLoader.displayImage(card.card_img, holder.image);
		
		return convertView;
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

}
