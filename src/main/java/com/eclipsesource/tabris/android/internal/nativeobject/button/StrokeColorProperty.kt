/*
 * Sets the button's outline color from a JavaScript color array, or restores the style's stroke
 * color on null. Reading the property returns the stroke's default color.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.button

import android.content.res.ColorStateList

import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.internal.ktx.toColorInt

object StrokeColorProperty : V8ArrayProperty<TabrisButton>("strokeColor",
  { button, value -> with(button) {
    if (value != null) {
      // Uses the same state order as BackgroundProperty, so the disabled entry comes before the
      // catch-all empty set and can still match.
      strokeColor = ColorStateList(
        arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
        intArrayOf(0x1F000000, value.toColorInt())
      )
    } else {
      val array = context.obtainStyledAttributes(
        style.styleResId,
        intArrayOf(R.attr.strokeColor)
      )
      strokeColor = array.getColorStateList(0)
      array.recycle()
    }
    // Runs in both branches, after the stroke color has changed.
    updatePadding()
  }},
  { it.strokeColor.defaultColor }
)
