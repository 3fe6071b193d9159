/*
 * Maps the vertical offset in dip onto the view: setting converts to pixels, rounds, and scrolls
 * there with x reset to 0 (null means 0); getting converts scrollY back to dip.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.scrollview

import android.view.View

import com.eclipsesource.tabris.android.FloatProperty
import com.eclipsesource.tabris.android.internal.ktx.toDip
import com.eclipsesource.tabris.android.internal.ktx.toPixel

import kotlin.math.roundToInt

object OffsetYProperty : FloatProperty<View>(
  "offsetY",
  setter = { view, offset -> view.scrollTo(0, offset?.toPixel(view)?.roundToInt() ?: 0) },
  getter = { view -> view.scrollY.toDip(view) }
)
