/*
 * Passes the "target" string to the animation's setTarget exactly as received.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.animation

import com.eclipsesource.tabris.android.StringProperty

internal object TargetProperty: StringProperty<Animation>("target", { animation, value ->
    animation.setTarget(value)
})
