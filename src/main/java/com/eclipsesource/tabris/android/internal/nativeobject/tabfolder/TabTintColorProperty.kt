/*
 * Sets the folder's tabTintColor from a color array value, using black when the value is null or
 * its conversion yields null.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.tabfolder

import android.graphics.Color
import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.internal.ktx.toColorInt

object TabTintColorProperty: V8ArrayProperty<TabFolder>("tabTintColor", { view, value ->
  view.tabTintColor = value?.toColorInt() ?: Color.BLACK
})
