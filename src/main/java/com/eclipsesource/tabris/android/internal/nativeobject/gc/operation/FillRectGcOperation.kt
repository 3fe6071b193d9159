/*
 * Fills a rectangle with the fill color combined with the global alpha.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gc.operation

import android.graphics.Paint
import com.eclipsesource.tabris.android.internal.nativeobject.gc.GC
import com.eclipsesource.tabris.android.internal.nativeobject.gc.PrimitiveList

internal class FillRectGcOperation : AbstractGcOperation("fillRect") {
  override fun execute(gc: GC, properties: PrimitiveList) {
    assertPropertiesSize(properties, 5)
    val paint = gc.paint
    paint.style = Paint.Style.FILL
    paint.color = gc.getFillColorWithGlobalAlpha()
    val (x, y, w, h) = properties
    // drawRect takes right and bottom edges, so width and height are added to x and y; when there
    // is no canvas, nothing is drawn.
    gc.canvas?.drawRect(x, y, x + w, y + h, paint)
    gc.endDraw()
  }
}
