/*
 * Maps the horizontal offset in dip onto the view: setting converts to pixels, rounds, and scrolls
 * there with y reset to 0 (null means 0); getting converts scrollX back to dip.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.scrollview

import android.view.View

import com.eclipsesource.tabris.android.FloatProperty
import com.eclipsesource.tabris.android.internal.ktx.toDip
import com.eclipsesource.tabris.android.internal.ktx.toPixel

import kotlin.math.roundToInt

object OffsetXProperty : FloatProperty<View>(
  "offsetX",
  setter = { view, offset -> view.scrollTo(offset?.toPixel(view)?.roundToInt() ?: 0, 0) },
  getter = { view -> view.scrollX.toDip(view) }
)
