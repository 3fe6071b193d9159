package com.eclipsesource.tabris.android.internal.nativeobject.slider

import com.eclipsesource.tabris.android.IntProperty

/**
 * A null value resets the upper bound to 0.
 */
internal object MaximumProperty : IntProperty<Slider>(
    name = "maximum",
    setter = { slider, value -> slider.valueTo = value?.toFloat() ?: 0f }
)
