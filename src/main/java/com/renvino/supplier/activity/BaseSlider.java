/*
 * Abstract base for screens with slide-out menus: it attaches a right and a left MenuDrawer behind
 * the content, each with its own inflated menu layout and a width of three quarters of the screen.
 * The drag mode comes from the subclass, and an int menu state is carried across recreation in the
 * saved instance bundle.
 */
package com.renvino.supplier.activity;

import android.os.Bundle;
import android.view.View;

import com.renvino.supplier.R;
import com.renvino.supplier.common.Config;
import com.renvino.supplier.common.DeviceUtils;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * 抽屉类型动画菜单
 * 
 */
public abstract class BaseSlider extends BaseFragmentActivity {

	protected MenuDrawer rightDrawer;
	protected MenuDrawer leftDrawer;
	protected View rightMenuView;
	protected View leftMenuView;

	private static final String MENUDRAWER_STATE = "com.renvino.supplier.activity.BaseSlider";

	/**
	 * Called twice during onCreate, once for each drawer, so it must return a valid MenuDrawer
	 * drag mode before the subclass's own onCreate body runs.
	 */
	protected abstract int getDragMode();

	private int menuState = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// menuState is only restored and saved; this class never applies it to either drawer.
		if (savedInstanceState != null)
			menuState = savedInstanceState.getInt(MENUDRAWER_STATE);

		rightDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND,
				Position.RIGHT, getDragMode());
		leftDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT,
				getDragMode());
		rightMenuView = getLayoutInflater().inflate(
				R.layout.layout_slider_right_menu, null);
		rightDrawer.setMenuView(rightMenuView);
		leftMenuView = getLayoutInflater().inflate(
				R.layout.layout_slider_left_menu, null);
		leftDrawer.setMenuView(leftMenuView);
		// Must run before the two size calls, which read Config.screenWidth; for example, a width
		// of 1080 gives menus of 810.
		DeviceUtils.initScreenSize(this);
		rightDrawer.setMenuSize(Config.screenWidth * 3 / 4);
		leftDrawer.setMenuSize(Config.screenWidth * 3 / 4);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(MENUDRAWER_STATE, menuState);
	}

}
