/*
 * Binds premium rows with a check box, name, amount handed out, total amount, price and stock.
 * getView reuses a recycled row through the PremiumViewHolder in its tag, attaches a new
 * PremiumClickListener for the current position to the row layout, and fills the texts from the
 * PreminumList at that position. Check states come from a map the caller owns, and clicks reach
 * the caller through the MessageCallback.
 */
package com.renvino.supplier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.bean.PreminumList;
import com.renvino.supplier.callback.MessageCallback;
import com.renvino.supplier.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 赠品管理列表
 *
 */
public class PremiumListAdapter extends BaseImageAdapter {

	private Context context = null;
	private ArrayList premiums = null;
    /**
     * Package-visible so PremiumClickListener can call it; if it is null, row clicks throw
     * NullPointerException.
     */
    MessageCallback listener = null;
    /**
     * Maps each position, as an Integer key, to a Boolean check state; this adapter only reads it.
     */
    private HashMap checkedStates = null;
	/**
	 * 构造函数
	 */
	public PremiumListAdapter(Context context, ImageLoader imageLoader, ArrayList list, MessageCallback cb,HashMap states) {
		super(imageLoader);
		this.context = context;
		premiums = list;
		this.listener = cb;
        this.checkedStates = states;
	}

	// 获取列表项数目
	@Override
	public int getCount() {
		return premiums.size();
	}

	// 根据位置获取列表项
	@Override
	public Object getItem(int position) {
		return premiums.get(position);
	}

	// 获取列表项id
	@Override
	public long getItemId(int position) {
		return 0;
	}

	// 获取某个位置的view
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PremiumViewHolder holder = null;

		if (convertView == null) {
			holder = new PremiumViewHolder();
			convertView = View.inflate(context, R.layout.adapter_layout_preminum_manager_list_item,
					null);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_check_box_item_layout_preminum_list);
    		holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box_item_layout_preminum_list);
			holder.name = (TextView)convertView.findViewById(R.id.text_view_activity_name_item_layout_preminum_list);
			holder.hasOutAmount = (TextView)convertView.findViewById(R.id.text_view_preminum_has_out_amount);
			holder.totalAmount = (TextView)convertView.findViewById(R.id.text_view_preminum_total_amount);
			holder.payMoney = (TextView)convertView.findViewById(R.id.text_view_preminum_pay_money);
			holder.goodsTotal = (TextView)convertView.findViewById(R.id.text_view_preminum_goods_total);

			convertView.setTag(holder);
		} else {
			holder = (PremiumViewHolder)convertView.getTag();
		}

		// A new listener per bind keeps the click tied to this position when the row is recycled.
		PremiumClickListener itemClickListener = new PremiumClickListener(this, position);
		holder.layout.setOnClickListener(itemClickListener);

		// Each element must be a PreminumList, or the cast throws ClassCastException.
		PreminumList premium = (PreminumList)premiums.get(position);
		holder.name.setText(premium.premiums_name);
		holder.hasOutAmount.setText("已发放量："+premium.premiums_amount);
		holder.totalAmount.setText("发放总量："+premium.premiums_total_amount);
		holder.payMoney.setText("售价："+premium.premiums_money_amount);
		holder.goodsTotal.setText("库存："+premium.premiums_stock);
        // A position with no entry gives null, and unboxing it throws NullPointerException.
        holder.checkBox.setChecked((Boolean)checkedStates.get(position));

		return convertView;
	}
}
