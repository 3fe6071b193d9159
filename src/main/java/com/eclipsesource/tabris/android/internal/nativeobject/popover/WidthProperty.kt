/*
 * Exposes the popover width as a float property that converts between device-independent units and
 * pixels.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.popover

import com.eclipsesource.tabris.android.FloatProperty
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.toDip
import com.eclipsesource.tabris.android.internal.ktx.toPixel
import kotlin.math.roundToInt

/**
 * Example: a value that converts to 150.6 pixels is rounded to 151.
 */
class WidthProperty(scope: Scope) : FloatProperty<Popover>(
  "width",
  { popover, value -> popover.width = value?.toPixel(scope)?.roundToInt() },
  { popover -> popover.width?.toDip(scope) }
)
