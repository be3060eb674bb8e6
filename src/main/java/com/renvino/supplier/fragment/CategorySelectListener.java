/*
 * Reacts to a pick in one of CategoryEditFragment's spinners. It drops every deeper level, records
 * the choice as the goods' category and, if the pick has subcategories, requests the next level.
 */
package com.renvino.supplier.fragment;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

class CategorySelectListener implements AdapterView.OnItemSelectedListener{
	/**
	 * 要操作的目标Category编辑Fragment
	 */
	final CategoryEditFragment owner;
	
	/**
	 * 构造器
	 * @param owner
	 */
	CategorySelectListener(CategoryEditFragment owner) {
		this.owner = owner;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		JSONObject jsonObject = (JSONObject) parent.getTag();
		// level falls back to 0 if the tag lacks it.
		int level = 0;
		try {
			level = jsonObject.getInt("level");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int size = owner.categoryContainer.getChildCount();
		// Removing at level+1 repeatedly trims rows and levels together; with 4 rows and level 1
		// it removes twice, leaving rows 0 and 1.
		for (int i = level+1; i < size; i++) {
			owner.categoryContainer.removeViewAt(level+1);
			owner.editedGoods.catList.remove(level+1);
		}
		owner.currentCatId = owner.editedGoods.catList.get(level).catList.get(position).cat_id;
		owner.editedGoods.goodsInfoOther.cat_id = owner.currentCatId ;
		owner.editedGoods.catList.get(level).currentKey.current_key = String.valueOf(position);
		if(!"0".equals(owner.editedGoods.catList.get(level).catList.get(position).is_subcate)){
			// Setting levelCount makes the reply's new row take index level+1.
			owner.levelCount = level+1;
			owner.requestData(18);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
