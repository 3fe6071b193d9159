/*
 * Forwards the "reverse" flag to the animation and treats a null value as false.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.animation

import com.eclipsesource.tabris.android.BooleanProperty

internal object ReverseProperty: BooleanProperty<Animation>("reverse", { animation, value ->
    animation.setReverse(value ?: false)
})
