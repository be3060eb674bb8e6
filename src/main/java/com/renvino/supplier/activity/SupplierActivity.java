/*
 * Main screen built on BaseSlider. It shows a home fragment inside the right drawer's content
 * container and batches fragment changes into one shared pending transaction. beginTransaction
 * opens that transaction lazily and switchFragment attaches or adds fragments to it.
 * commitTransaction commits it only when it is non-empty and then clears it, either right away
 * during first creation or later from DrawerStateListener once the drawer closes. The current tag
 * is saved and restored across recreation.
 */
package com.renvino.supplier.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.renvino.supplier.fragment.HomeFragment;

import net.simonvt.menudrawer.MenuDrawer;

public class SupplierActivity extends BaseSlider
{
  private FragmentManager fragmentManager;
  private String currentFragmentTag;
  private FragmentTransaction currentTransaction;

  /**
   * Looks up by tag first, so a fragment the manager already holds is reused. Otherwise it builds
   * a HomeFragment wired to both drawers and menu views, whatever the tag is.
   */
  private Fragment findOrCreateFragment(String tag)
  {
    Fragment fragment = this.fragmentManager.findFragmentByTag(tag);
    if (fragment == null)
    {
      fragment = HomeFragment.newInstance(this.rightDrawer, this.leftDrawer, this.rightMenuView, this.leftMenuView);
    }
    return fragment;
  }

  protected void switchFragment(int containerViewId, Fragment fragment, String tag)
  {
    if (fragment != null)
    {
      // A detached fragment is re-attached, and one not yet added is added under the tag. A
      // fragment that is already added and attached opens no transaction.
      if (fragment.isDetached())
      {
        beginTransaction();
        this.currentTransaction.attach(fragment);
      }
      else if (!fragment.isAdded())
      {
        beginTransaction();
        this.currentTransaction.add(containerViewId, fragment, tag);
      }
    }
  }

  @Override
  protected int getDragMode()
  {
    return MenuDrawer.MENU_DRAG_WINDOW;
  }

  protected FragmentTransaction beginTransaction()
  {
    if (this.currentTransaction == null)
    {
      this.currentTransaction = this.fragmentManager.beginTransaction();
      this.currentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    }
    return this.currentTransaction;
  }

  protected void commitTransaction()
  {
    // An empty pending transaction is kept, not cleared, so later switchFragment calls can still
    // fill it.
    if ((this.currentTransaction == null) || (this.currentTransaction.isEmpty()))
      return;
    this.currentTransaction.commit();
    this.currentTransaction = null;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.fragmentManager = getSupportFragmentManager();
    if (savedInstanceState != null)
    {
      // Only the tag is read back here; no fragment is added, because the fragment manager already
      // holds the ones from before recreation.
      this.currentFragmentTag = savedInstanceState.getString("com.renvino.supplier.fragment.HomePageFragment");
    }
    else
    {
      this.currentFragmentTag = "com.renvino.supplier.fragment.HomePageFragment";
      switchFragment(this.rightDrawer.getContentContainer().getId(), findOrCreateFragment(this.currentFragmentTag),
          this.currentFragmentTag);
      commitTransaction();
    }
    this.rightDrawer.setOnDrawerStateChangeListener(new DrawerStateListener(this));
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putString("com.renvino.supplier.fragment.HomePageFragment", this.currentFragmentTag);
  }
}
