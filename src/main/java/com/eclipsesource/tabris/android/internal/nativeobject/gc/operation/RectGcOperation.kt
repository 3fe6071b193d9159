/*
 * Adds an axis-aligned rectangle to the GC's current path without drawing it; a later stroke or
 * fill operation renders the path.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gc.operation

import android.graphics.Path

import com.eclipsesource.tabris.android.internal.nativeobject.gc.GC
import com.eclipsesource.tabris.android.internal.nativeobject.gc.PrimitiveList

internal class RectGcOperation : AbstractGcOperation("rect") {

  override fun execute(gc: GC, properties: PrimitiveList) {
    assertPropertiesSize(properties, 5)
    val (x, y, w, h) = properties
    // The width and height become the far corner, e.g. x=10, y=20, w=30, h=40 gives the rectangle
    // from (10,20) to (40,60), wound clockwise.
    gc.path.addRect(x, y, x + w, y + h, Path.Direction.CW)
  }
}
