/*
 * Tints the button icon with a color from the JavaScript array, adding a disabled-state variant,
 * or resets the icon tint when the value is null.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.button

import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.internal.ktx.toColorInt
import com.eclipsesource.tabris.android.internal.ktx.withDisabledState

object ImageTintColorProperty : V8ArrayProperty<TabrisButton>("imageTintColor", { button, value -> with(button) {
  if (value != null) {
    val color = value.toColorInt()
    iconTint = color.withDisabledState(context)
  } else {
    resetIconTint()
  }
}})
