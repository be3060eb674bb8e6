/*
 * Binds a list of ShopActivity records to rows that show a name, a date range, a promotion label
 * and a checkbox. Inflated rows keep their views in a CheckBoxViewHolder stored as the view tag
 * and are reused when the list recycles them. Each row's checkbox state is read from a map
 * supplied by the caller, and clicks on the row layout go to an ActivityClickListener built with
 * this adapter and the row position.
 */
package com.renvino.supplier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.bean.ShopActivity;
import com.renvino.supplier.callback.MessageCallback;
import com.renvino.supplier.common.ApiUtils;
import com.renvino.supplier.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityListAdapter extends BaseListAdapter {
    /**
     * The list, the checked-state map and the click callback are all held by reference and owned
     * by the caller.
     */
    private Context context=null;
    private ArrayList activities = null;
    /**
     * Looked up with the int position, which is autoboxed, so it must hold a Boolean under each
     * Integer position from 0 to getCount() - 1.
     */
    private HashMap checkedStates=null;
    MessageCallback itemClickListener = null;
    /**
     * 构造函数
     *
     * @param context
     *            应用程序的上下文
     * @param activities
     *            活动数据集合
     * @param clickListener
     *            点击选项监听
     */
    public ActivityListAdapter(Context context, ImageLoader imageLoader,
                               ArrayList activities, MessageCallback clickListener, HashMap checkedStates) {
        super(imageLoader);
        this.context = context;
        this.activities = activities;
        this.itemClickListener = clickListener;
        this.checkedStates = checkedStates;
    }

    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public Object getItem(int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckBoxViewHolder holder = null;
        // A null convertView means a fresh row is inflated and its views are cached in the tag; a
        // recycled row only has its holder read back.
        if (convertView == null) {
            holder = new CheckBoxViewHolder();
            convertView = View.inflate(context,R.layout.adapter_layout_activity_manager_list_item, null);
			holder.layout=(RelativeLayout)convertView.findViewById(R.id.layout_check_box_item_layout_activity_list) ;
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.check_box_item_layout_activity_list);
            holder.activityName = (TextView)convertView.findViewById(R.id.text_view_activity_name_item_layout_activity_list);
            holder.promoteTime = (TextView) convertView.findViewById(R.id.text_view_promote_time_item_layout_activity_list);
            holder.promoteType = (TextView) convertView.findViewById(R.id.text_view_promote_type_item_layout_activity_list);
            convertView.setTag(holder);
        } else {
            holder = (CheckBoxViewHolder) convertView.getTag();
        }
		    //监听器  
        ActivityClickListener listener = new ActivityClickListener(this,position);  
        // A new listener is built on every bind, because a recycled row may now stand for a
        // different position.
        holder.layout.setOnClickListener(listener);  
        ShopActivity item = (ShopActivity) activities.get(position);
        holder.activityName.setText(item.activity_name);//活动名称
        // Both timestamps use the yyyy.MM.dd pattern and are joined with a dash, so a row reads
        // "活动时间：" followed by the two dates, for example 2020.01.01—2020.01.31.
        String startTime=ApiUtils.formatTimestamp(item.activity_start_time, "yyyy.MM.dd");
        String endTime=ApiUtils.formatTimestamp(item.activity_end_time,"yyyy.MM.dd");
        holder.promoteTime.setText("活动时间："+startTime.concat("—").concat(endTime)+"");//时间
        // The colour is set again on each bind, so a recycled row never keeps a different one.
        holder.promoteType.setTextColor(context.getResources().getColor(R.color.red_color));//设置字体颜色
        // Types "1" to "4" name the promotion; any other value shows none.
        if ("1".equals(item.activity_promote_type)){
            holder.promoteType.setText("促销方式：红包");

        }else if("2".equals(item.activity_promote_type)){
            holder.promoteType.setText("促销方式：满减");

        }else if ("3".equals(item.activity_promote_type)){
            holder.promoteType.setText("促销方式：折扣");

        }else if ("4".equals(item.activity_promote_type)) {
            holder.promoteType.setText("促销方式：赠品");

        }else {
            // The text is cleared rather than skipped, so a recycled row doesn't keep the previous
            // item's label.
            holder.promoteType.setText("");
        }
        // Unboxing a missing map entry would throw, so the map has to be filled for every row
        // before the list is drawn.
        holder.checkBox.setChecked((Boolean)checkedStates.get(position));
        return convertView;
    }
}
