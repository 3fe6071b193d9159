package com.eclipsesource.tabris.android.internal.nativeobject.slider

import com.eclipsesource.tabris.android.IntProperty

/**
 * A null value resets the upper bound to 100, where it starts.
 */
internal object MaximumProperty : IntProperty<Slider>(
    name = "maximum",
    setter = { slider, value -> slider.valueTo = value?.toFloat() ?: 100f }
)
