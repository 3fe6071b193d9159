/*
 * Stores a color tuple as the GC's fill color; the base class handles gradients.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gc.operation

import com.eclipsesource.tabris.android.internal.nativeobject.gc.GC

internal class FillStyleGcOperation : PaintColorGcOperation("fillStyle") {
  override fun setColor(gc: GC, color: Int) {
    gc.setFillColor(color)
  }
}
