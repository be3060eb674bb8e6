package com.renvino.supplier.activity;

import net.simonvt.menudrawer.MenuDrawer;

class DrawerStateListener implements MenuDrawer.OnDrawerStateChangeListener
{
	final SupplierActivity activity;

	DrawerStateListener(final SupplierActivity activity)
	{
		this.activity = activity;
	}

	public void onDrawerSlide(float f, int i)
	{
	}

	// commits the pending fragment transaction once the drawer reaches state 0
	public void onDrawerStateChange(int i, int j)
	{
		if (j == 0)
			activity.commitTransaction();
	}
}
