/*
 * Maps the "minimum" property onto the slider's lower bound, and null resets it to 0.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.slider

import com.eclipsesource.tabris.android.IntProperty

internal object MinimumProperty : IntProperty<Slider>(
    name = "minimum",
    setter = { slider, value -> slider.valueFrom = value?.toFloat() ?: 0f }
)
