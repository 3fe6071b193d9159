package com.eclipsesource.tabris.android.internal.nativeobject.gc.operation

import com.eclipsesource.tabris.android.internal.nativeobject.gc.GC
import com.eclipsesource.tabris.android.internal.nativeobject.gc.PrimitiveList
import com.eclipsesource.tabris.android.internal.nativeobject.gc.colorTupleToInt
import com.eclipsesource.tabris.android.internal.nativeobject.gc.toIntegerList

/**
 * Sets a paint color from a color tuple, or, given the word "linearGradient", paints the next path
 * with the linear gradient built so far.
 */
abstract class PaintColorGcOperation(name: String) : AbstractGcOperation(name) {

  override fun execute(gc: GC, properties: PrimitiveList) {
    assertPropertiesSize(properties, 2)
    if (properties[1] is List<*>) {
      setColor(gc, colorTupleToInt(toIntegerList(properties.getAsList(1))))
    } else {
      gc.paint.shader = gc.linearGradient.createShader()
    }
  }

  abstract fun setColor(gc: GC, color: Int)
}
