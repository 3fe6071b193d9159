/*
 * Rounds all four box corners equally by "cornerRadius", converted to pixels; null means 2.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textinput

import com.eclipsesource.tabris.android.FloatProperty
import com.eclipsesource.tabris.android.internal.ktx.toPixel

object CornerRadiusProperty : FloatProperty<InputLayout>("cornerRadius", { inputLayout, value -> with(inputLayout) {
  val radius = (value ?: 2.0f).toPixel(this)
  setBoxCornerRadii(radius, radius, radius, radius)
}})
