package com.renvino.supplier.activity;

import net.simonvt.menudrawer.k;

class DrawerStateListener implements k
{
	final SupplierActivity activity;

	DrawerStateListener(final SupplierActivity activity)
	{
		this.activity = activity;
	}

	public void a(float f, int i)
	{
	}

	// commits the pending fragment transaction once the drawer reaches state 0
	public void a(int i, int j)
	{
		if (j == 0)
			activity.commitTransaction();
	}
}
