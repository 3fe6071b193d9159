/*
 * Sets a material button's corner radius from a value that is converted to pixels and rounded,
 * using 4 when the value is null.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.button

import com.eclipsesource.tabris.android.FloatProperty
import com.eclipsesource.tabris.android.internal.ktx.toPixel
import com.google.android.material.button.MaterialButton

import kotlin.math.roundToInt

object CornerRadiusProperty : FloatProperty<MaterialButton>("cornerRadius", { button, cornerRadius -> with(button) {
  this.cornerRadius = (cornerRadius ?: 4f).toPixel(this).roundToInt()
}})
