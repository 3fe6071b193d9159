/*
 * Applies a slider's tintColor property. A given color, or the theme's colorPrimary when the value
 * is null, tints the thumb and the active track. A copy with its alpha combined with the platform
 * disabledAlpha fraction by multAlpha tints the inactive track and the halo. Both results are
 * passed through withDisabledState before they are assigned.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.slider

import com.eclipsesource.tabris.android.R
import com.eclipsesource.tabris.android.V8ArrayProperty
import com.eclipsesource.tabris.android.internal.ktx.getColorFromAttr
import com.eclipsesource.tabris.android.internal.ktx.getFractionValue
import com.eclipsesource.tabris.android.internal.ktx.multAlpha
import com.eclipsesource.tabris.android.internal.ktx.toColorInt
import com.eclipsesource.tabris.android.internal.ktx.withDisabledState

internal object TintColorProperty : V8ArrayProperty<Slider>("tintColor", { slider, value ->
  val tintColor = if (value != null) {
    value.toColorInt()
  } else {
    slider.context.getColorFromAttr(R.attr.colorPrimary)
  }
  val tintColorStates = tintColor.withDisabledState(slider.context)
  /**
   * The inactive color is derived from the same tint, so the track and halo always follow the
   * active color, only fainter.
   */
  val inactiveColor = tintColor
    .multAlpha(getFractionValue(slider.context, android.R.attr.disabledAlpha))
    .withDisabledState(slider.context)
  slider.thumbTintList = tintColorStates
  slider.trackTintList = tintColorStates
  slider.trackInactiveTintList = inactiveColor
  slider.haloTintList = inactiveColor
})
