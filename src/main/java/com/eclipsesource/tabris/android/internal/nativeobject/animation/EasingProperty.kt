/*
 * Passes the "easing" name on, where unrecognised names fall back to linear.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.animation

import com.eclipsesource.tabris.android.StringProperty

internal object EasingProperty : StringProperty<Animation>(
  name = "easing",
  setter = { animation, easing -> animation.setEasing(easing) }
)
