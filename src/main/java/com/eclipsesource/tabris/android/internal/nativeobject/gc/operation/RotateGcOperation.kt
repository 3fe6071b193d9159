/*
 * Rotates the GC's canvas by the angle in the properties, converting the angle from radians to
 * degrees first.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gc.operation

import com.eclipsesource.tabris.android.internal.nativeobject.gc.GC
import com.eclipsesource.tabris.android.internal.nativeobject.gc.PrimitiveList

internal class RotateGcOperation : AbstractGcOperation("rotate") {
  override fun execute(gc: GC, properties: PrimitiveList) {
    assertPropertiesSize(properties, 2)
    // For example, π/2 becomes 90 degrees. If the canvas is null, nothing happens.
    val rotate = properties.getAsFloat(1)
    // the angle arrives in radians, the canvas expects degrees
    gc.canvas?.rotate((rotate * 180 / Math.PI).toFloat())
  }
}
