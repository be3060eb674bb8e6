/*
 * Binds sub-company rows with a check box, company name and a link-status text. getView reuses a
 * recycled row through the SubCompanyViewHolder in its tag. It attaches one new
 * SubCompanyClickListener for the current position to both the row layout and the status text,
 * then fills them from the SubCompany at that position. Check states come from a caller-owned map,
 * and clicks reach the caller through the MessageCallback.
 */
package com.renvino.supplier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvino.supplier.R;
import com.renvino.supplier.bean.SubCompany;
import com.renvino.supplier.callback.MessageCallback;
import com.renvino.supplier.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 子公司品牌显示列表
 *
 */
public class SubCompanyListAdapter extends BaseImageAdapter {

    private Context context = null;
    private ArrayList companies = null;
    /**
     * Package-visible so SubCompanyClickListener can reach it; a null callback makes clicks throw.
     */
    MessageCallback listener = null;
    /**
     * Maps each position, as an Integer key, to a Boolean check state; this adapter only reads it.
     */
    private HashMap checkedStates = null;

    /**
     * 构造函数
     */
    public SubCompanyListAdapter(Context context, ImageLoader imageLoader, ArrayList list,MessageCallback cb,HashMap states) {
        super(imageLoader);
        this.context = context;
        companies = list;
        this.listener = cb;
        this.checkedStates = states;
    }

    // 获取列表项数目
    @Override
    public int getCount() {
        return companies.size();
    }

    // 根据位置获取列表项
    @Override
    public Object getItem(int position) {
        return companies.get(position);
    }

    // 获取列表项id
    @Override
    public long getItemId(int position) {
        return 0;
    }

    // 获取某个位置的view
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubCompanyViewHolder holder = null;

        if (convertView == null) {
            holder = new SubCompanyViewHolder();
            convertView = View.inflate(context, R.layout.adapter_layout_sub_company_list_item,
                    null);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_check_box_item_layout_sub_company_list);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box_item_layout_sub_company_list);
            holder.brandName = (TextView) convertView.findViewById(R.id.text_view_brand_name_item_layout_sub_company_list);
            holder.relatedText = (TextView) convertView.findViewById(R.id.text_related_item_layout_sub_company_list);

            convertView.setTag(holder);
        } else {
            holder = (SubCompanyViewHolder) convertView.getTag();
        }

        // A new listener per bind keeps clicks on this row tied to this position after recycling.
        SubCompanyClickListener itemClickListener = new SubCompanyClickListener(this, position);
        holder.layout.setOnClickListener(itemClickListener);
        // Both views share the listener; the callback tells them apart by the view id it receives.
        holder.relatedText.setOnClickListener(itemClickListener);

        SubCompany company = (SubCompany) companies.get(position);
        holder.brandName.setText(company.child_company_name);
        // Only "1" shows the linked text; any other value, null included, shows the unlinked text
        // and color.
        if("1".equals(company.is_related_activity)){
        	holder.relatedText.setText(context.getResources().getString(R.string.related_this_activity));
        	holder.relatedText.setTextColor(context.getResources().getColor(R.color.unrelated_brand));
        }else{
        	holder.relatedText.setText(context.getResources().getString(R.string.un_related_this_activity));
        	holder.relatedText.setTextColor(context.getResources().getColor(R.color.related_brand));
        }
        // A position with no entry gives null, and unboxing it throws NullPointerException.
        holder.checkBox.setChecked((Boolean)checkedStates.get(position));

        return convertView;
    }

}
