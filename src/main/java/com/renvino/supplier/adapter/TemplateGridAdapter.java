/*
 * Shows templates in a two-column grid. The constructor computes one cell size from the screen
 * width. getView inflates and sizes a cell only when no recycled view is passed, keeping a
 * TemplateViewHolder in its tag. Each bind attaches a new click listener for the position to the
 * image and preview button, loads the small image through the inherited image loader, and shows or
 * hides the selected overlay.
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
import com.renvino.supplier.bean.TemplateBean;
import com.renvino.supplier.callback.MessageCallback;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.common.DensityUtil;
import com.renvino.supplier.image.ImageLoader;

import java.util.ArrayList;

/**
 * 选择模板列表
 *
 */
public class TemplateGridAdapter extends BaseImageAdapter {

	private Context context = null;
	private ArrayList templates = null;
	private int itemWidth = -1;
	private int itemHeight = -1;
	MessageCallback listener = null;

	/**
	 * 构造函数
	 */
	public TemplateGridAdapter(Context context, ImageLoader imageLoader, ArrayList list, MessageCallback cb) {
		super(imageLoader);
		this.context = context;
		templates = list;
		listener = cb;

		// Two columns after a 15dp margin, height at 447/266 of the width; with width 1080 and
		// dip2px giving 45, itemWidth is (1080-45)/2 = 517 and itemHeight 517*447/266 = 868,
		// integer division dropping remainders.
		itemWidth = (Config.screenWidth - DensityUtil.dip2px(context, 15)) / 2;
		itemHeight = itemWidth * 447 / 266;
	}

	// 获取列表项数目
	@Override
	public int getCount() {
		return templates.size();
	}

	// 根据位置获取列表项
	@Override
	public Object getItem(int position) {
		return templates.get(position);
	}

	// 获取列表项id
	@Override
	public long getItemId(int position) {
		return 0;
	}

	// 获取某个位置的view
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TemplateViewHolder holder = null;

		if (convertView == null) {
			holder = new TemplateViewHolder();
			convertView = View.inflate(context, R.layout.widget_layout_renovation_grid_view_item_item,
					null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
			holder.image = (ImageView)convertView.findViewById(R.id.image_view_renovation_item);
			holder.selectedLayout = (RelativeLayout) convertView.findViewById(R.id.layout_view_renovation_item_choice_p);
			holder.previewButton = (Button) convertView.findViewById(R.id.button_renovation_item_preview);

			convertView.setTag(holder);
		} else {
			holder = (TemplateViewHolder)convertView.getTag();
		}

		TemplateClickListener itemClickListener = new TemplateClickListener(this, position);
		holder.previewButton.setOnClickListener(itemClickListener);
		holder.image.setOnClickListener(itemClickListener);

		// Each element must be a TemplateBean, or the cast throws ClassCastException.
		TemplateBean templateBean = (TemplateBean)templates.get(position);
		imageLoader.displayImage(templateBean.image_small_url, holder.image);
		// Setting visibility in both branches keeps a recycled cell from showing another
		// template's selection.
		if("1".equals(templateBean.is_select)) {
			holder.selectedLayout.setVisibility(View.VISIBLE);
		}else {
			holder.selectedLayout.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
