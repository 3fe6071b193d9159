/*
 * A TabBar that drives no view: its methods do nothing or return fixed values (no background, zero
 * elevation), while the color and mode properties only store what is assigned.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.tabfolder

import android.graphics.drawable.Drawable

class NoOpTabBar : TabBar {

  override var selectedTabIndicatorTintColor: Int = 0

  override var tabMode: TabFolder.TabMode = TabFolder.TabMode.FIXED

  override fun getBackground(): Drawable? = null

  override fun getElevation() = 0f

  override fun setElevation(elevation: Float) {}

  /**
   * Reports position 0 whatever setSelectedTabPosition received.
   */
  override fun getSelectedTabPosition() = 0

  override fun setSelectedTabPosition(position: Int) {}

  override fun setBackgroundDrawable(drawable: Drawable?) {
    // unsupported
  }

  override fun setIcon(position: Int, icon: Drawable?) {
    // unsupported
  }

  override var tabTintColor: Int = 0
  override var selectedTabTintColor: Int = 0

  override fun updateBadges() {
    // unsupported
  }
}
