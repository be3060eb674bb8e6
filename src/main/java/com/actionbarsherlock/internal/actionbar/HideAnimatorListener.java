/*
 * Called when the bar's hide animation finishes; it removes the container from layout, ends its
 * transitioning state and clears the bar's record of the running animation.
 */
package com.actionbarsherlock.internal.actionbar;

import android.view.View;

import com.actionbarsherlock.internal.nineoldandroids.animation.Animator;
import com.actionbarsherlock.internal.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Ends a hide of the bar: the container goes, and a pending action mode is released.
 */
class HideAnimatorListener extends AnimatorListenerAdapter {
	final ActionBarImpl bar;

	HideAnimatorListener(ActionBarImpl bar) {
		this.bar = bar;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		bar.actionBarContainer.setVisibility(View.GONE);
		bar.actionBarContainer.setTransitioning(false);
		bar.currentShowAnim = null;
		// This runs only after the container is already gone and no animation is recorded.
		bar.completeDeferredDestroyActionMode();
	}
}
