/*
 * Applies "duration" in milliseconds to the animator; a null value becomes zero.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.animation

import com.eclipsesource.tabris.android.LongProperty

internal object DurationProperty : LongProperty<Animation>(
  name = "duration",
  setter = { animation, duration -> animation.setDuration(duration ?: 0) }
)
