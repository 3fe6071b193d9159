/*
 * Maps popover height between dip values and whole pixels.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.popover

import com.eclipsesource.tabris.android.FloatProperty
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.toDip
import com.eclipsesource.tabris.android.internal.ktx.toPixel
import kotlin.math.roundToInt

class HeightProperty(scope: Scope) : FloatProperty<Popover>(
  "height",
  setter = { nativeObject, value ->
    nativeObject.height = value?.toPixel(scope)?.roundToInt()
  },
  getter = { nativeObject ->
    nativeObject.height?.toDip(scope)
  }
)
