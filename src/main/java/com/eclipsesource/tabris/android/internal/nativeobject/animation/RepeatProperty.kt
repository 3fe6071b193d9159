package com.eclipsesource.tabris.android.internal.nativeobject.animation

import android.animation.ObjectAnimator
import com.eclipsesource.tabris.android.IntProperty

/**
 * -1 maps to ObjectAnimator.INFINITE, and null falls back to 0 repeats.
 */
object RepeatProperty: IntProperty<Animation>("repeat", { animation, value ->
    animation.repeat = when (value) {
        -1 -> ObjectAnimator.INFINITE
        else -> value ?: 0
    }
})
