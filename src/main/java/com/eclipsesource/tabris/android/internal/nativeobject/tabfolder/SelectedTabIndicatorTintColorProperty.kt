/*
 * Converts the JS "selectedTabIndicatorTintColor" array to a color int on the folder; a null array
 * passes null through instead of a default.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.tabfolder

import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.internal.ktx.toColorInt

object SelectedTabIndicatorTintColorProperty : V8ArrayProperty<TabFolder>(
  "selectedTabIndicatorTintColor",
  { tabFolder, value -> tabFolder.selectedTabIndicatorTintColor = value?.toColorInt() }
)
