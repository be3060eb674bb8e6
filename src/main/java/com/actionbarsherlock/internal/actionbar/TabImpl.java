/*
 * Holds one tab's text, icon, custom view, content description, tag and listener for
 * ActionBarImpl. Each setter that changes what the tab shows calls bar.updateTab(this) so the bar
 * redraws it, while setTag and setTabListener only store their value. Every setter returns the
 * tab, so calls can be chained. The resource-id overloads resolve through the bar's themed context
 * and then call the object setters. select hands the tab to the bar.
 */
package com.actionbarsherlock.internal.actionbar;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;

/**
 * A tab of ActionBarImpl; the bar numbers its tabs and shows them in its tab container.
 */
class TabImpl extends ActionBar.Tab {
	final ActionBarImpl bar;
	ActionBar.TabListener listener;
	/**
	 * Stays INVALID_POSITION until the bar sets it; nothing in this class writes it.
	 */
	int position = INVALID_POSITION;
	private Object tag;
	private Drawable icon;
	private CharSequence text;
	private CharSequence contentDescription;
	private View customView;

	TabImpl(ActionBarImpl bar) {
		this.bar = bar;
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public Drawable getIcon() {
		return icon;
	}

	@Override
	public CharSequence getText() {
		return text;
	}

	@Override
	public ActionBar.Tab setIcon(Drawable icon) {
		this.icon = icon;
		bar.updateTab(this);
		return this;
	}

	@Override
	public ActionBar.Tab setIcon(int resId) {
		return setIcon(bar.getThemedContext().getResources().getDrawable(resId));
	}

	@Override
	public ActionBar.Tab setText(CharSequence text) {
		this.text = text;
		bar.updateTab(this);
		return this;
	}

	@Override
	public ActionBar.Tab setText(int resId) {
		return setText(bar.getThemedContext().getString(resId));
	}

	@Override
	public ActionBar.Tab setCustomView(View view) {
		this.customView = view;
		bar.updateTab(this);
		return this;
	}

	@Override
	public ActionBar.Tab setCustomView(int layoutResId) {
		// Inflated with no parent, so no layout params from a container are applied to the view.
		return setCustomView(LayoutInflater.from(bar.getThemedContext()).inflate(layoutResId, null));
	}

	@Override
	public View getCustomView() {
		return customView;
	}

	@Override
	public ActionBar.Tab setTag(Object tag) {
		this.tag = tag;
		return this;
	}

	@Override
	public Object getTag() {
		return tag;
	}

	@Override
	public ActionBar.Tab setTabListener(ActionBar.TabListener listener) {
		// There is no updateTab call because the listener changes nothing that is shown.
		this.listener = listener;
		return this;
	}

	@Override
	public void select() {
		bar.selectTab(this);
	}

	@Override
	public ActionBar.Tab setContentDescription(int resId) {
		return setContentDescription(bar.getThemedContext().getString(resId));
	}

	@Override
	public ActionBar.Tab setContentDescription(CharSequence description) {
		this.contentDescription = description;
		bar.updateTab(this);
		return this;
	}

	@Override
	public CharSequence getContentDescription() {
		return contentDescription;
	}
}
