package com.eclipsesource.tabris.android.internal.nativeobject.tabfolder

import android.graphics.drawable.ColorDrawable
import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.internal.ktx.toColorInt
import com.eclipsesource.tabris.android.internal.ktx.toColorTuple

/**
 * The color of the tab bar; null removes it.
 */
object TabBarBackgroundProperty : V8ArrayProperty<TabFolder>("tabBarBackground", { tabFolder, color ->
  tabFolder.tabBar.setBackgroundDrawable(color?.let { ColorDrawable(it.toColorInt()) })
}, { tabFolder -> (tabFolder.tabBar.getBackground() as? ColorDrawable)?.color?.toColorTuple() })
