package com.eclipsesource.tabris.android.internal.nativeobject.tabfolder

import com.eclipsesource.tabris.android.FloatProperty
import com.eclipsesource.tabris.android.internal.ktx.toDip
import com.eclipsesource.tabris.android.internal.ktx.toPixel

/**
 * The elevation of the tab bar in dip; null is none.
 */
object TabBarElevationProperty : FloatProperty<TabFolder>("tabBarElevation", { tabFolder, elevation ->
  tabFolder.tabBar.setElevation((elevation ?: 0f).toPixel(tabFolder))
}, { it.tabBar.getElevation().toDip(it) })
