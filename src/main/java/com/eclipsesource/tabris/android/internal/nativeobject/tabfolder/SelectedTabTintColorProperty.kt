/*
 * Converts the JS "selectedTabTintColor" array to a color int on the folder; a null value resets
 * the tint to opaque black rather than clearing it.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.tabfolder

import android.graphics.Color
import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.internal.ktx.toColorInt

object SelectedTabTintColorProperty : V8ArrayProperty<TabFolder>(
  "selectedTabTintColor",
  { tabFolder, value -> tabFolder.selectedTabTintColor = value?.toColorInt() ?: Color.BLACK }
)
