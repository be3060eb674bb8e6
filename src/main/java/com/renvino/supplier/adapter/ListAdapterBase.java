/*
 * Abstract adapter over an ArrayList; subclasses supply getCount and getItem. Each row is a
 * TextView that shows String.valueOf of its item, and each item's id is its position.
 */
package com.renvino.supplier.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * An adapter over a plain list of items; each row shows its item as text.
 */
public abstract class ListAdapterBase extends BaseAdapter {

	protected ArrayList items;

	public ListAdapterBase(ArrayList items) {
		this.items = items;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled view is reused only when it is a TextView; otherwise a new TextView is
		// made.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		view.setText(String.valueOf(getItem(position)));
		return view;
	}
}
