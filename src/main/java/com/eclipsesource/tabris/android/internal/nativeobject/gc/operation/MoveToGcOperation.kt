/*
 * Starts a new subpath of the GC's path at (x, y) without drawing; a following lineTo continues
 * from that point.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gc.operation

import com.eclipsesource.tabris.android.internal.nativeobject.gc.GC
import com.eclipsesource.tabris.android.internal.nativeobject.gc.PrimitiveList

internal class MoveToGcOperation : AbstractGcOperation("moveTo") {
  override fun execute(gc: GC, properties: PrimitiveList) {
    assertPropertiesSize(properties, 3)
    val (x, y) = properties
    gc.path.moveTo(x, y)
  }
}
