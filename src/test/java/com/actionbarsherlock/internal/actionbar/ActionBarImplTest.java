/*
 * Checks in Robolectric that ActionBarImpl, built on the decor layout, keeps the title, subtitle,
 * display options, tabs, menu visibility listeners, show-hide animation and visibility as its
 * setters say. One activity is set up, and a single test walks through the members in turn, so
 * each step runs on the state the earlier steps left.
 */
package com.actionbarsherlock.internal.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.internal.nineoldandroids.animation.ValueAnimator;
import com.renvino.supplier.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's own ActionBarImpl over ActionBarSherlock's bar views, created by an activity
 * whose content is ActionBarSherlock's action-bar decor layout.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionBarImplTest {

	public static class DecorActivity extends Activity {
		ActionBarImpl bar;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// The theme is set before super.onCreate so that it applies to the decor layout
			// inflated below.
			setTheme(R.style.Theme_Sherlock);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.abs__screen_action_bar);
			// As ActionBarSherlock's own decor does, its content frame becomes the window content.
			findViewById(android.R.id.content).setId(View.NO_ID);
			findViewById(R.id.abs__content).setId(android.R.id.content);
			bar = new ActionBarImpl(this, 0);
		}
	}

	@Test
	public void membersReachTheBarViews() {
		DecorActivity activity = Robolectric.buildActivity(DecorActivity.class).setup().get();
		ActionBarImpl bar = activity.bar;
		// A non-null contentView shows the constructor found the bar views in the decor.
		assertTrue(bar.contentView != null);

		bar.setTitle("Shop");
		bar.setSubtitle("Goods");
		assertEquals("Shop", bar.getTitle().toString());
		assertEquals("Goods", bar.getSubtitle().toString());

		bar.setDisplayHomeAsUpEnabled(true);
		assertEquals(ActionBar.DISPLAY_HOME_AS_UP, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		bar.setDisplayHomeAsUpEnabled(false);
		assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
		bar.addTab(bar.newTab().setText("One"));
		bar.addTab(bar.newTab().setText("Two"));
		bar.setSelectedNavigationItem(1);
		assertEquals(1, bar.getSelectedNavigationIndex());
		bar.removeTabAt(1);
		// Removing the selected second tab leaves the first tab selected.
		assertEquals(0, bar.getSelectedNavigationIndex());

		// After a configuration change the tabs stand in exactly one place, as the resource says.
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		bar.onConfigurationChanged(landscape);
		boolean embedded = activity.getResources().getBoolean(R.bool.abs__action_bar_embed_tabs);
		// When the resource embeds the tabs, the container holds no tab container; otherwise it
		// holds one.
		assertEquals(embedded, bar.actionBarContainer.getTabContainer() == null);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, bar.getNavigationMode());

		final List<Boolean> told = new ArrayList<Boolean>();
		bar.addOnMenuVisibilityListener(new ActionBar.OnMenuVisibilityListener() {
			@Override
			public void onMenuVisibilityChanged(boolean isVisible) {
				told.add(isVisible);
			}
		});
		bar.dispatchMenuVisibilityChanged(true);
		bar.dispatchMenuVisibilityChanged(true);
		bar.dispatchMenuVisibilityChanged(false);
		// The second true is not passed on, because listeners hear only changes, so three
		// dispatches give two calls.
		assertEquals(Arrays.asList(true, false), told);

		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		// Ten seconds long, so the animation is still running when the two checks below read it.
		animator.setDuration(10000);
		animator.start();
		bar.currentShowAnim = animator;
		bar.setShowHideAnimationEnabled(true);
		// Enabling leaves the current show animation running, and disabling ends it.
		assertTrue(animator.isRunning());
		bar.setShowHideAnimationEnabled(false);
		assertFalse(animator.isRunning());

		bar.hide();
		assertFalse(bar.isShowing());
		bar.show();
		assertTrue(bar.isShowing());
	}
}
