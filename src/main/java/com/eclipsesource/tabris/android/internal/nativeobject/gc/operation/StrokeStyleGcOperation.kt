package com.eclipsesource.tabris.android.internal.nativeobject.gc.operation

import com.eclipsesource.tabris.android.internal.nativeobject.gc.GC

/**
 * Stores a parsed color as the GC's stroke color, which the stroke operations read back with
 * global alpha applied.
 */
internal class StrokeStyleGcOperation : PaintColorGcOperation("strokeStyle") {
  override fun setColor(gc: GC, color: Int) {
    gc.setStrokeColor(color)
  }
}
