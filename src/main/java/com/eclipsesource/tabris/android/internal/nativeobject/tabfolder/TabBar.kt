/*
 * The surface a tab folder uses to control its tab strip, implemented here by a bottom navigation
 * bar and a no-op variant; positions are menu indices and colors are packed ARGB ints.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.tabfolder

import android.graphics.drawable.Drawable

interface TabBar {
  var tabTintColor: Int
  var selectedTabTintColor: Int
  var selectedTabIndicatorTintColor: Int
  fun getSelectedTabPosition(): Int
  fun setSelectedTabPosition(position: Int)
  var tabMode: TabFolder.TabMode
  fun getBackground(): Drawable?
  fun getElevation(): Float
  fun setElevation(elevation: Float)
  fun setBackgroundDrawable(drawable: Drawable?)
  fun setIcon(position: Int, icon: Drawable?)
  fun updateBadges()
}
