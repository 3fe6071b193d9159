/*
 * Sets the box background of an input layout from "background", except in underline style. A
 * "color" value with a color array sets that color; null restores the style's boxBackgroundColor.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import android.graphics.Color
import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.V8ObjectProperty
import com.eclipsesource.tabris.android.internal.ktx.getArrayOrNull
import com.eclipsesource.tabris.android.internal.ktx.toColorInt

object BackgroundProperty : V8ObjectProperty<InputLayout>("background", { inputLayout, value -> with(inputLayout) {
  if (style != InputLayout.Style.UNDERLINE) {
    if (value != null) {
      // Other types, or a missing color array, change nothing.
      value.takeIf { it.getString("type") == "color" }
        ?.getArrayOrNull("color")
        ?.let { setBoxBackgroundColor(it.toColorInt()) }
    } else {
      val styledAttributes = context.obtainStyledAttributes(
        style.styleResId,
        intArrayOf(R.attr.boxBackgroundColor)
      )
      // Transparent if the style lacks the attribute.
      val color = styledAttributes.getColor(0, Color.TRANSPARENT)
      setBoxBackgroundColor(color)
      styledAttributes.recycle()
    }
  }
}})
