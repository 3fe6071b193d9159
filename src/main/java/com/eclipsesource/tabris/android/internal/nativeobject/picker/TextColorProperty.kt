/*
 * Sets the picker's text color from a color array, falling back to the theme's primary text color
 * when no color is given.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.picker

import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.internal.ktx.getColorFromAttr
import com.eclipsesource.tabris.android.internal.ktx.toColorInt

object TextColorProperty : V8ArrayProperty<PickerLayout>(
  "textColor",
  setter = { nativeObject, array ->
    nativeObject.picker.setTextColor(
      array?.toColorInt() ?: nativeObject.context.getColorFromAttr(android.R.attr.textColorPrimary)
    )
  }
)
