/*
 * Implements the action bar API on top of views that a compatible window decor layout must already
 * contain. The constructor looks up the bar, the context bar and their containers by id and fails
 * fast if any required one is missing. Most setters and getters forward to ActionBarView. Tabs are
 * kept in a local list that is mirrored into a ScrollingTabContainerView created on first need,
 * and selectedTabIndex and each TabImpl's position are kept in step by renumbering after every
 * insert or removal. The embed-tabs resource decides whether that container sits inside the bar or
 * in the outer container, and it is re-applied whenever the navigation mode or configuration
 * changes.
 */
package com.actionbarsherlock.internal.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.TypedValue;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SpinnerAdapter;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.internal.ResourcesCompat;
import com.actionbarsherlock.internal.nineoldandroids.animation.Animator;
import com.actionbarsherlock.internal.nineoldandroids.widget.NineFrameLayout;
import com.actionbarsherlock.internal.widget.ActionBarContainer;
import com.actionbarsherlock.internal.widget.ActionBarContextView;
import com.actionbarsherlock.internal.widget.ActionBarView;
import com.actionbarsherlock.internal.widget.ScrollingTabContainerView;
import com.renvino.supplier.R;

import java.util.ArrayList;

public class ActionBarImpl extends ActionBar {
	private Activity activity;
	private Context context;
	private Context themedContext;
	private boolean menuVisible;
	NineFrameLayout contentView;
	private ActionBarView actionBarView;
	private ActionBarContextView contextView;
	private ScrollingTabContainerView tabContainer;
	/**
	 * Holds TabImpl objects in display order, so the casts below rely on only TabImpl instances
	 * being added.
	 */
	private ArrayList tabs = new ArrayList();
	/**
	 * Index into tabs of the selected tab, with -1 meaning none; it must stay in range whenever it
	 * is not -1, because getSelectedTab indexes tabs with it.
	 */
	private int selectedTabIndex = -1;
	private boolean embeddedTabs;
	/**
	 * OnMenuVisibilityListener objects, notified in insertion order by
	 * dispatchMenuVisibilityChanged.
	 */
	private ArrayList visibilityListeners = new ArrayList();
	final Animator.AnimatorListener hideListener = new HideAnimatorListener(this);
	final Animator.AnimatorListener showListener = new ShowAnimatorListener(this);
	ActionBarContainer actionBarContainer;
	ActionBarContainer splitActionBarContainer;
	/**
	 * The running show or hide animation, if any; it is cancelled before every show, hide, or
	 * disabling of animation.
	 */
	Animator currentShowAnim;
	final Handler handler = new Handler();
	/**
	 * Paired with deferredDestroyActionMode; both are cleared together once the callback has been
	 * run.
	 */
	ActionMode.Callback deferredModeDestroyCallback;
	ActionMode deferredDestroyActionMode;
	private boolean showHideAnimationEnabled;
	int contextDisplayMode;

	public ActionBarImpl(Activity activity, int featureId) {
		this.activity = activity;
		View source = activity.getWindow().getDecorView();
		initActionBar(source);
		// The content frame is looked up only when bit 0x200 of featureId is clear; otherwise
		// contentView stays null.
		if ((0x200 & featureId) == 0)
			contentView = (NineFrameLayout) source
					.findViewById(android.R.id.content);

	}

	private void initActionBar(View source) {
		this.context = source.getContext();
		this.actionBarView = (ActionBarView) source
				.findViewById(R.id.abs__action_bar);
		this.contextView = (ActionBarContextView) source
				.findViewById(R.id.abs__action_context_bar);
		this.actionBarContainer = (ActionBarContainer) source
				.findViewById(R.id.abs__action_bar_container);
		this.splitActionBarContainer = (ActionBarContainer) source
				.findViewById(R.id.abs__split_action_bar);
		// The split container is left out of this check, so splitActionBarContainer may be null
		// and later code must allow for that.
		if ((actionBarView == null) || (contextView == null)
				|| (actionBarContainer == null)) {
			throw new IllegalStateException(getClass().getSimpleName()
					+ " can only be used " + "with a compatible window decor layout");
		}
		// The bar must know its context view before any other option is applied.
		this.actionBarView.setContextView(this.contextView);

		// The context display mode is 1 when the bar is split and 0 otherwise.
		this.contextDisplayMode = (!(this.actionBarView.isSplitActionBar()) ? 0 : 1);

		// Uses the non-short-circuit "|". Home is enabled when targetSdkVersion is below 14 or
		// the home-as-up display option is set.
		setHomeButtonEnabled(this.context.getApplicationInfo().targetSdkVersion < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH | (this.actionBarView
				.getDisplayOptions() & DISPLAY_HOME_AS_UP) != 0);

		// Applied last, once actionBarView and actionBarContainer are known to be non-null,
		// because setEmbeddedTabsEnabled uses both.
		setEmbeddedTabsEnabled(ResourcesCompat.getResources_getBoolean(this.context,
				R.bool.abs__action_bar_embed_tabs));
	}

	/**
	 * Moves the same tab container between the two hosts. One host is always given null, so the
	 * view never has two parents. With tabContainer still null, both hosts end up with no tabs.
	 */
	private void setEmbeddedTabsEnabled(boolean enabled) {
		this.embeddedTabs = enabled;
		if (!(this.embeddedTabs)) {
			this.actionBarView.setEmbeddedTabView(null);
			this.actionBarContainer.setTabContainer(this.tabContainer);
		} else {
			this.actionBarContainer.setTabContainer(null);
			this.actionBarView.setEmbeddedTabView(this.tabContainer);
		}
		// The container is VISIBLE only in tab navigation, otherwise GONE.
		boolean isTabMode = (getNavigationModeValue() == NAVIGATION_MODE_TABS);
		if (this.tabContainer != null)
			this.tabContainer.setVisibility((isTabMode) ? View.VISIBLE : View.GONE);
		// Equivalent to tab mode with tabs not embedded; for example, tab mode with embedding off
		// gives true, while embedding on or a non-tab mode gives false.
		boolean collapsable = !((this.embeddedTabs) || (!(isTabMode)));
		this.actionBarView.setCollapsable(collapsable);
	}

	@Override
	public Context getThemedContext() {
		// Resolved once and cached. If the theme has no actionBarWidgetTheme, the resource id is 0
		// and the plain context is reused.
		if (this.themedContext == null) {
			TypedValue outValue = new TypedValue();
			context.getTheme().resolveAttribute(
					R.attr.actionBarWidgetTheme, outValue, true);
			int themeId = outValue.resourceId;
			if (themeId != 0) {
				themedContext = new ContextThemeWrapper(context, themeId);
			} else {
				themedContext = context;
			}
		}
		return themedContext;

	}

	public void onConfigurationChanged(Configuration newConfig) {
		// The embed-tabs boolean is re-read because resource values can differ between
		// configurations.
		setEmbeddedTabsEnabled(ResourcesCompat.getResources_getBoolean(this.context,
				R.bool.abs__action_bar_embed_tabs));
		// Only below Froyo is the configuration change forwarded to the views themselves.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
			this.actionBarView.onConfigurationChanged(newConfig);
			if (this.contextView != null) {
				this.contextView.onConfigurationChanged(newConfig);
			}
		}
	}

	@Override
	public void setHomeButtonEnabled(boolean enable) {
		this.actionBarView.setHomeButtonEnabled(enable);
	}

	/**
	 * Safe to call twice. The second call finds deferredModeDestroyCallback null and does nothing.
	 */
	void completeDeferredDestroyActionMode() {
		if (this.deferredModeDestroyCallback != null) {
			this.deferredModeDestroyCallback.onDestroyActionMode(this.deferredDestroyActionMode);
			this.deferredDestroyActionMode = null;
			this.deferredModeDestroyCallback = null;
		}
	}

	public void setShowHideAnimationEnabled(boolean enabled) {
		this.showHideAnimationEnabled = enabled;
		// Turning the animation off stops any show or hide animation already running.
		if ((!(enabled)) && (this.currentShowAnim != null))
			this.currentShowAnim.cancel();
	}

	public int getNavigationModeValue() {
		return this.actionBarView.getNavigationMode();
	}

	public void dispatchMenuVisibilityChanged(boolean isVisible) {
		// Repeated calls with the same value are ignored, so listeners hear only actual changes.
		if (isVisible == this.menuVisible) {
			return;
		}
		this.menuVisible = isVisible;
		// The size is read once, before the loop.
		int size = this.visibilityListeners.size();
		for (int i = 0; i < size; i++) {
			((OnMenuVisibilityListener) this.visibilityListeners.get(i)).onMenuVisibilityChanged(isVisible);
		}
	}

	@Override
	public void setCustomView(View view) {
		this.actionBarView.setCustomNavigationView(view);
	}

	@Override
	public void setCustomView(View view, LayoutParams layoutParams) {
		view.setLayoutParams(layoutParams);
		this.actionBarView.setCustomNavigationView(view);
	}

	@Override
	public void setCustomView(int resId) {
		setCustomView(LayoutInflater.from(getThemedContext()).inflate(resId, this.actionBarView, false));
	}

	@Override
	public void setIcon(int resId) {
		this.actionBarView.setIcon(resId);
	}

	@Override
	public void setIcon(Drawable icon) {
		this.actionBarView.setIcon(icon);
	}

	@Override
	public void setLogo(int resId) {
		this.actionBarView.setLogo(resId);
	}

	@Override
	public void setLogo(Drawable logo) {
		this.actionBarView.setLogo(logo);
	}

	@Override
	public void setListNavigationCallbacks(SpinnerAdapter adapter, OnNavigationListener callback) {
		this.actionBarView.setDropdownAdapter(adapter);
		this.actionBarView.setCallback(callback);
	}

	@Override
	public void setSelectedNavigationItem(int position) {
		// In tab mode the position indexes the tabs list, and ArrayList.get throws if it is out of
		// range; in other modes it is passed to the dropdown.
		if (getNavigationModeValue() == NAVIGATION_MODE_TABS) {
			selectTab((Tab) this.tabs.get(position));
		} else {
			this.actionBarView.setDropdownSelectedPosition(position);
		}
	}

	@Override
	public int getSelectedNavigationIndex() {
		if (getNavigationModeValue() == NAVIGATION_MODE_TABS) {
			return this.selectedTabIndex;
		}
		return this.actionBarView.getDropdownSelectedPosition();
	}

	@Override
	public int getNavigationItemCount() {
		if (getNavigationModeValue() == NAVIGATION_MODE_TABS) {
			return this.tabs.size();
		}
		SpinnerAdapter adapter = this.actionBarView.getDropdownAdapter();
		// With no dropdown adapter set, the count is 0.
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public void setTitle(CharSequence title) {
		this.actionBarView.setTitle(title);
	}

	@Override
	public void setTitle(int resId) {
		setTitle(this.context.getString(resId));
	}

	@Override
	public void setSubtitle(CharSequence subtitle) {
		this.actionBarView.setSubtitle(subtitle);
	}

	@Override
	public void setSubtitle(int resId) {
		setSubtitle(this.context.getString(resId));
	}

	@Override
	public void setDisplayOptions(int options) {
		this.actionBarView.setDisplayOptions(options);
	}

	@Override
	public void setDisplayOptions(int options, int mask) {
		setDisplayOptions((getDisplayOptions() & ~mask) | (options & mask));
	}

	@Override
	public void setDisplayUseLogoEnabled(boolean useLogo) {
		setDisplayOptions(useLogo ? DISPLAY_USE_LOGO : 0, DISPLAY_USE_LOGO);
	}

	@Override
	public void setDisplayShowHomeEnabled(boolean showHome) {
		setDisplayOptions(showHome ? DISPLAY_SHOW_HOME : 0, DISPLAY_SHOW_HOME);
	}

	@Override
	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		setDisplayOptions(showHomeAsUp ? DISPLAY_HOME_AS_UP : 0, DISPLAY_HOME_AS_UP);
	}

	@Override
	public void setDisplayShowTitleEnabled(boolean showTitle) {
		setDisplayOptions(showTitle ? DISPLAY_SHOW_TITLE : 0, DISPLAY_SHOW_TITLE);
	}

	@Override
	public void setDisplayShowCustomEnabled(boolean showCustom) {
		setDisplayOptions(showCustom ? DISPLAY_SHOW_CUSTOM : 0, DISPLAY_SHOW_CUSTOM);
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		this.actionBarContainer.setPrimaryBackground(d);
	}

	@Override
	public View getCustomView() {
		return this.actionBarView.getCustomNavigationView();
	}

	@Override
	public CharSequence getTitle() {
		return this.actionBarView.getTitle();
	}

	@Override
	public CharSequence getSubtitle() {
		return this.actionBarView.getSubtitle();
	}

	@Override
	public int getNavigationMode() {
		return getNavigationModeValue();
	}

	@Override
	public void setNavigationMode(int mode) {
		// The tab container is created the first time tab mode is entered. setEmbeddedTabsEnabled
		// then places it and sets its visibility for the new mode.
		if (mode == NAVIGATION_MODE_TABS && this.tabContainer == null) {
			this.tabContainer = new ScrollingTabContainerView(this.context);
		}
		this.actionBarView.setNavigationMode(mode);
		setEmbeddedTabsEnabled(this.embeddedTabs);
	}

	@Override
	public int getDisplayOptions() {
		return this.actionBarView.getDisplayOptions();
	}

	@Override
	public Tab newTab() {
		return new TabImpl(this);
	}

	@Override
	public void addTab(Tab tab) {
		// The first tab added to an empty bar is selected automatically; later ones are not.
		addTab(tab, this.tabs.isEmpty());
	}

	@Override
	public void addTab(Tab tab, boolean setSelected) {
		addTab(tab, this.tabs.size(), setSelected);
	}

	@Override
	public void addTab(Tab tab, int position) {
		addTab(tab, position, this.tabs.isEmpty());
	}

	@Override
	public void addTab(Tab tab, int position, boolean setSelected) {
		// Adding a tab outside tab mode also creates the container, but setEmbeddedTabsEnabled
		// leaves it GONE.
		if (this.tabContainer == null) {
			this.tabContainer = new ScrollingTabContainerView(this.context);
			setEmbeddedTabsEnabled(this.embeddedTabs);
		}
		this.tabs.add(position, tab);
		// Renumbering happens before the container is told, so every tab's position already
		// matches its index; for example, inserting at 0 shifts the old tab 0 to position 1.
		numberTabs();
		this.tabContainer.addTab(tab, position, setSelected);
		if (setSelected) {
			// selectTab reads the new tab's position, so it must run after numberTabs.
			selectTab(tab);
		}
	}

	@Override
	public void removeTab(Tab tab) {
		removeTabAt(tab.getPosition());
	}

	@Override
	public void removeTabAt(int position) {
		this.tabContainer.removeTabAt(position);
		((TabImpl) this.tabs.remove(position)).position = Tab.INVALID_POSITION;
		numberTabs();
		// Worked case: tabs A, B, C with B (index 1) selected, and index 1 is removed. The index
		// becomes -1 first, so selectTab sees no current tab and fires no unselect, and then
		// tabs.get(max(0, 0)) selects A. Removing index 0 while index 0 is selected picks the new
		// first tab instead.
		if (this.selectedTabIndex == position) {
			this.selectedTabIndex = -1;
			if (!this.tabs.isEmpty()) {
				selectTab((Tab) this.tabs.get(Math.max(0, position - 1)));
			}
		} else if (this.selectedTabIndex > position) {
			this.selectedTabIndex--;
		}
	}

	@Override
	public void removeAllTabs() {
		if (this.tabContainer != null) {
			this.tabContainer.removeAllTabs();
		}
		this.tabs.clear();
		this.selectedTabIndex = -1;
	}

	/** Tells the tab's listener of the change; the fragment transaction it is handed is null. */
	@Override
	public void selectTab(Tab tab) {
		Tab selected = getSelectedTab();
		// Passing the already selected tab only reports a reselect. selectTab(null) with nothing
		// selected matches this case and changes nothing.
		if (selected == tab) {
			if (tab != null && ((TabImpl) tab).listener != null) {
				((TabImpl) tab).listener.onTabReselected(tab, null);
			}
			return;
		}
		if (selected != null && ((TabImpl) selected).listener != null) {
			((TabImpl) selected).listener.onTabUnselected(selected, null);
		}
		// The new index comes from the tab's own position, so the tab must already be numbered by
		// addTab.
		this.selectedTabIndex = tab == null ? -1 : tab.getPosition();
		if (this.tabContainer != null && tab != null) {
			// The container is updated only for a real tab; selecting null clears the index but
			// leaves the container's highlight as it was.
			this.tabContainer.setTabSelected(this.selectedTabIndex);
		}
		if (tab != null && ((TabImpl) tab).listener != null) {
			((TabImpl) tab).listener.onTabSelected(tab, null);
		}
	}

	@Override
	public Tab getSelectedTab() {
		// -1 maps to null, which is what lets selectTab compare against "no selection".
		return this.selectedTabIndex < 0 ? null : (Tab) this.tabs.get(this.selectedTabIndex);
	}

	@Override
	public Tab getTabAt(int index) {
		return (Tab) this.tabs.get(index);
	}

	@Override
	public int getTabCount() {
		return this.tabs.size();
	}

	@Override
	public int getHeight() {
		return this.actionBarContainer.getHeight();
	}

	@Override
	public void show() {
		// Any running animation is cancelled. The container is then made visible, and the show
		// listener's end callback runs at once with no animator.
		if (this.currentShowAnim != null) {
			this.currentShowAnim.cancel();
		}
		this.actionBarContainer.setVisibility(View.VISIBLE);
		this.showListener.onAnimationEnd(null);
	}

	@Override
	public void hide() {
		if (this.currentShowAnim != null) {
			this.currentShowAnim.cancel();
		}
		// Unlike show, the container's visibility is not set here; whatever hiding takes place is
		// left to the hide listener's end callback.
		this.hideListener.onAnimationEnd(null);
	}

	@Override
	public boolean isShowing() {
		// Showing is judged only by the outer container's visibility.
		return this.actionBarContainer.getVisibility() == View.VISIBLE;
	}

	@Override
	public void addOnMenuVisibilityListener(OnMenuVisibilityListener listener) {
		this.visibilityListeners.add(listener);
	}

	@Override
	public void removeOnMenuVisibilityListener(OnMenuVisibilityListener listener) {
		this.visibilityListeners.remove(listener);
	}

	private void numberTabs() {
		// Rewrites every tab's position to match its list index; this runs after each insert or
		// removal.
		for (int i = 0; i < this.tabs.size(); i++) {
			((TabImpl) this.tabs.get(i)).position = i;
		}
	}

	void updateTab(TabImpl tab) {
		// Only tabs still in the bar, with a container present, are refreshed in the view.
		if (tab.position >= 0 && this.tabContainer != null) {
			this.tabContainer.updateTab(tab.position);
		}
	}
}
