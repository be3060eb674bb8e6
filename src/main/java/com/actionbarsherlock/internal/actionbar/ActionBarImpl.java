package com.actionbarsherlock.internal.actionbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.actionbarsherlock.view.MenuCallback;
import com.actionbarsherlock.view.MenuPresenter;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.MenuVisibilityListener;
import com.actionbarsherlock.internal.ResourceUtils;
import com.actionbarsherlock.internal.nineoldandroids.animation.AnimatorCompat;
import com.actionbarsherlock.internal.nineoldandroids.animation.AnimatorListenerCompat;
import com.actionbarsherlock.internal.nineoldandroids.widget.NineFrameLayout;
import com.actionbarsherlock.internal.widget.ActionBarContainer;
import com.actionbarsherlock.internal.widget.ActionBarContextView;
import com.actionbarsherlock.internal.widget.ActionBarView;
import com.actionbarsherlock.internal.widget.ScrollingTabContainerView;
import com.renvino.supplier.R;

import java.util.ArrayList;

/**
 * Wraps the action bar views found in the window decor. The constructor throws if the bar, context
 * bar or container is missing.
 */
public class ActionBarImpl extends ActionBar {
	private Activity activity;
	private Context context;
	private Context themedContext;
	private boolean menuVisible;
	NineFrameLayout contentView;
	private ActionBarView actionBarView;
	private ActionBarContextView contextView;
	private ScrollingTabContainerView tabContainer;
	private ArrayList tabs = new ArrayList();
	private int selectedTabIndex = -1;
	private boolean embeddedTabs;
	private ArrayList visibilityListeners = new ArrayList();
	final AnimatorListenerCompat hideListener = new HideAnimatorListener(this);
	final AnimatorListenerCompat showListener = new ShowAnimatorListener(this);
	ActionBarContainer actionBarContainer;
	ActionBarContainer splitActionBarContainer;
	AnimatorCompat offsetAnimator;
	final Handler handler = new Handler();
	MenuPresenter menuPresenter;
	MenuCallback menuCallback;
	private boolean hideOnContentScroll;
	int navigationMode;

	public ActionBarImpl(Activity activity, int featureId) {
		this.activity = activity;
		View source = activity.getWindow().getDecorView();
		initActionBar(source);
		// contentView is looked up only when bit 0x200 of featureId is clear. Otherwise it stays
		// null.
		if ((0x200 & featureId) == 0)
			contentView = (NineFrameLayout) source
					.findViewById(android.R.id.content);

	}

	/**
	 * Must run before anything that touches actionBarView, since every later call uses these
	 * views.
	 */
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
		// splitActionBarContainer is not checked and may be null.
		if ((actionBarView == null) || (contextView == null)
				|| (actionBarContainer == null)) {
			throw new IllegalStateException(getClass().getSimpleName()
					+ " can only be used " + "with a compatible window decor layout");
		}
		this.actionBarView.setContextView(this.contextView);

		// The starting mode is 1 when the bar is split and 0 otherwise.
		this.navigationMode = (!(this.actionBarView.isSplitActionBar()) ? 0 : 1);

		// Uses the non-short-circuit "|". Home is enabled when targetSdkVersion is below 14 or
		// display option bit 0x4 is set.
		setHomeButtonEnabled(this.context.getApplicationInfo().targetSdkVersion < 14 | (this.actionBarView
				.getDisplayOptions() & 0x4) != 0);

		setEmbeddedTabsEnabled(ResourceUtils.getBoolean(this.context,
				R.bool.abs__action_bar_embed_tabs));
	}

	/**
	 * The tab container is attached in exactly one place: the bar view when embedded, the
	 * container when not.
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
		// Mode 2 is tab navigation. The container is VISIBLE (0) only then, otherwise GONE (8).
		boolean isTabMode = (getNavigationModeValue() == 2);
		if (this.tabContainer != null)
			this.tabContainer.setVisibility((isTabMode) ? 0 : 8);
		ActionBarView actionBar = this.actionBarView;
		// The bar is collapsable only in tab mode with tabs not embedded.
		boolean collapsable = !((this.embeddedTabs) || (!(isTabMode)));
		actionBar.setCollapsable(collapsable);
	}

	@Override
	public Context getThemedContext() {
		// Resolved once and cached. Theme changes after the first call are not picked up.
		if (this.themedContext == null) {
			TypedValue typedvalue = new TypedValue();
			context.getTheme().resolveAttribute(
					R.attr.actionBarWidgetTheme, typedvalue, true);
			int i = typedvalue.resourceId;
			// A resourceId of 0 means the attribute gave no theme, so the plain context is used.
			if (i != 0) {
				themedContext = new ContextThemeWrapper(context, i);
			} else {
				themedContext = context;
			}
		}
		return themedContext;

	}

	public void onConfigurationChanged(Configuration newConfig) {
		// The embed-tabs resource can differ per configuration, so tab placement is recomputed.
		setEmbeddedTabsEnabled(ResourceUtils.getBoolean(this.context,
				R.bool.abs__action_bar_embed_tabs));
		// Below API 8 views do not get onConfigurationChanged themselves, so it is forwarded here.
		if (android.os.Build.VERSION.SDK_INT < 8) {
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
	 * Safe to call twice. The second call finds menuPresenter null and does nothing.
	 */
	void releaseMenu() {
		if (this.menuPresenter != null) {
			this.menuPresenter.onDestroy(this.menuCallback);
			this.menuCallback = null;
			this.menuPresenter = null;
		}
	}

	public void setContentScrollHidden(boolean hidden) {
		this.hideOnContentScroll = hidden;
		// Turning the feature off stops any offset animation already running.
		if ((!(hidden)) && (this.offsetAnimator != null))
			this.offsetAnimator.cancel();
	}

	public int getNavigationModeValue() {
		return this.actionBarView.getNavigationMode();
	}

	public void dispatchMenuVisibilityChanged(boolean isVisible) {
		// Listeners hear only real changes. A repeated value is dropped.
		if (isVisible == this.menuVisible) {
			return;
		}
		this.menuVisible = isVisible;
		int size = this.visibilityListeners.size();
		for (int i = 0; i < size; i++) {
			((MenuVisibilityListener) this.visibilityListeners.get(i)).onMenuVisibilityChanged(isVisible);
		}
	}
}
