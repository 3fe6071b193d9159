/*
 * Sets the slider position from "selection", with null meaning 0, and reads it back rounded, so
 * 2.5 gives 3.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.slider

import com.eclipsesource.tabris.android.IntProperty
import kotlin.math.roundToInt

internal object SelectionProperty : IntProperty<Slider>(
    name = "selection",
    setter = { slider, value -> slider.value = value?.toFloat() ?: 0f },
    getter = { it.value.roundToInt() }
)
