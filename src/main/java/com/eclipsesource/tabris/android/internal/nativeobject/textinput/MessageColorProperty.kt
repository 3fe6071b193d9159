/*
 * Colors the message hint, using the theme's textColorHint when the value is null.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.internal.ktx.getColorFromAttr
import com.eclipsesource.tabris.android.internal.ktx.toColorInt
import com.eclipsesource.tabris.android.internal.ktx.withDisabledState

internal object MessageColorProperty : V8ArrayProperty<InputLayout>("messageColor", { inputLayout, messageColor -> with(inputLayout) {
  val color = messageColor?.toColorInt()
      ?: context.getColorFromAttr(android.R.attr.textColorHint)

  // The color goes to whichever hint shows the message: the layout's own hint when hints are
  // enabled, otherwise the text input's hint.
  if (isHintEnabled) {
    setDefaultHintTextColor(color.withDisabledState(context))
  } else {
    textInput.setHintTextColor(color.withDisabledState(context))
  }
}})
