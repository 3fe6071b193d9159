/*
 * Maps the "repeat" integer onto Animation.setRepeat: -1 becomes ObjectAnimator.INFINITE, null
 * becomes 0, and any other count passes through unchanged.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.animation

import android.animation.ObjectAnimator
import com.eclipsesource.tabris.android.IntProperty

internal object RepeatProperty: IntProperty<Animation>("repeat", { animation, value ->
    animation.setRepeat(when (value) {
        -1 -> ObjectAnimator.INFINITE
        else -> value ?: 0
    })
})
