/*
 * Called when the bar's show animation finishes; it forgets the finished animation on the bar and
 * asks the container for a fresh layout pass.
 */
package com.actionbarsherlock.internal.actionbar;

import com.actionbarsherlock.internal.nineoldandroids.animation.Animator;
import com.actionbarsherlock.internal.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Ends a show of the bar: the container is laid out again.
 */
class ShowAnimatorListener extends AnimatorListenerAdapter {
	final ActionBarImpl bar;

	ShowAnimatorListener(ActionBarImpl bar) {
		this.bar = bar;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		bar.currentShowAnim = null;
		bar.actionBarContainer.requestLayout();
	}
}
