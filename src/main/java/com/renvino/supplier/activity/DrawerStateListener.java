/*
 * Connects the menu drawer's state callbacks to SupplierActivity, so fragment changes queued
 * through its beginTransaction take effect only after the drawer has finished closing.
 */
package com.renvino.supplier.activity;

import net.simonvt.menudrawer.MenuDrawer;

class DrawerStateListener implements MenuDrawer.OnDrawerStateChangeListener
{
	final SupplierActivity activity;

	DrawerStateListener(final SupplierActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Slide progress is ignored; only the settled state matters.
	 */
	public void onDrawerSlide(float openRatio, int offsetPixels)
	{
	}

	// commits the pending fragment transaction once the drawer has closed
	public void onDrawerStateChange(int oldState, int newState)
	{
		if (newState == MenuDrawer.STATE_CLOSED)
			activity.commitTransaction();
	}
}
