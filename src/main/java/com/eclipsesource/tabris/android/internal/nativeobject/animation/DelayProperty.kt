/*
 * Applies "delay" in milliseconds as the animator's start delay; null becomes zero.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.animation

import com.eclipsesource.tabris.android.LongProperty

internal object DelayProperty : LongProperty<Animation>(
  name = "delay",
  setter = { animation, delay -> animation.setDelay(delay ?: 0) }
)
