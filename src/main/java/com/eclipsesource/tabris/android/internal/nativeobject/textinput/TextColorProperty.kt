/*
 * Sets the text input's text color, using the theme's textColorPrimary when the value is null.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.internal.ktx.getColorFromAttr
import com.eclipsesource.tabris.android.internal.ktx.toColorInt
import com.eclipsesource.tabris.android.internal.ktx.withDisabledState

internal object TextColorProperty : V8ArrayProperty<InputLayout>("textColor", { inputLayout, textColor -> with(inputLayout) {
  val color = textColor?.toColorInt()
      ?: context.getColorFromAttr(android.R.attr.textColorPrimary)
  // This goes through withDisabledState just as the message color does, so text and hint colors
  // are built the same way.
  textInput.setTextColor(color.withDisabledState(context))
}})
