package com.eclipsesource.tabris.android.internal.nativeobject.animation

import com.eclipsesource.tabris.android.StringProperty

/**
 * The value is assigned as given, so null is passed through without a default.
 */
object TargetProperty: StringProperty<Animation>("target", { animation, value ->
    animation.target = value
})
