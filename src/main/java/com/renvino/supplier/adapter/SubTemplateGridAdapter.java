/*
 * Shows sub-template pictures in a three-column grid. The constructor computes one cell size from
 * the screen width. getView inflates and sizes a cell only when no recycled view is passed,
 * keeping a SubTemplateViewHolder in its tag. Each bind attaches a new click listener for the
 * position to the image and preview button, loads the small picture through the inherited image
 * loader, and shows or hides the selected overlay.
 */
package com.renvino.supplier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvino.supplier.R;
import com.renvino.supplier.bean.SubTemplatePicture;
import com.renvino.supplier.callback.MessageCallback;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.common.DensityUtil;
import com.renvino.supplier.image.ImageLoader;

import java.util.ArrayList;

/**
 * 子模板图片列表
 *
 */
public class SubTemplateGridAdapter extends BaseImageAdapter {

	private Context context = null;
	private ArrayList pictures = null;
	private int itemWidth = -1;
	private int itemHeight = -1;
	/**
	 * Package-visible for SubTemplateClickListener.
	 */
	MessageCallback listener = null;

	/**
	 * 构造函数
	 */
	public SubTemplateGridAdapter(Context context, ImageLoader imageLoader, ArrayList list, MessageCallback cb) {
		super(imageLoader);
		this.context = context;
		pictures = list;
		listener = cb;

		// Three columns after a 20dp margin, height at 447/266 of the width; with width 1080 and
		// dip2px giving 60, itemWidth is (1080-60)/3 = 340 and itemHeight 340*447/266 = 571, the
		// division dropping the remainder.
		itemWidth = (Config.screenWidth - DensityUtil.dip2px(context, 20)) / 3;
		itemHeight = itemWidth * 447 / 266;
	}

	// 获取列表项数目
	@Override
	public int getCount() {
		return pictures.size();
	}

	// 根据位置获取列表项
	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	// 获取列表项id
	@Override
	public long getItemId(int position) {
		return 0;
	}

	// 获取某个位置的view
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubTemplateViewHolder holder = null;

		if (convertView == null) {
			holder = new SubTemplateViewHolder();
			convertView = View.inflate(context, R.layout.widget_layout_renovation_grid_view_item_item,
					null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
			holder.image = (ImageView)convertView.findViewById(R.id.image_view_renovation_item);
			holder.selectedLayout = (RelativeLayout) convertView.findViewById(R.id.layout_view_renovation_item_choice_p);
			holder.previewButton = (Button) convertView.findViewById(R.id.button_renovation_item_preview);

			convertView.setTag(holder);
		} else {
			holder = (SubTemplateViewHolder)convertView.getTag();
		}

		SubTemplateClickListener itemClickListener = new SubTemplateClickListener(this, position);
		holder.previewButton.setOnClickListener(itemClickListener);
		holder.image.setOnClickListener(itemClickListener);

		SubTemplatePicture picture = (SubTemplatePicture)pictures.get(position);
		imageLoader.displayImage(picture.image_small_url, holder.image);
		// The overlay is set in both branches so a recycled cell does not keep another picture's
		// selection.
		if("1".equals(picture.is_select)) {
			holder.selectedLayout.setVisibility(View.VISIBLE);
		}else {
			holder.selectedLayout.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
