package com.eclipsesource.tabris.android.internal.nativeobject.gc.operation

import android.graphics.Paint

import com.eclipsesource.tabris.android.internal.nativeobject.gc.GC
import com.eclipsesource.tabris.android.internal.nativeobject.gc.PrimitiveList

/**
 * Strokes a rectangle straight onto the canvas, bypassing the GC's current path, then signals the
 * end of drawing.
 */
internal class StrokeRectGcOperation : AbstractGcOperation("strokeRect") {

  override fun execute(gc: GC, properties: PrimitiveList) {
    assertPropertiesSize(properties, 5)
    val paint = gc.paint
    paint.style = Paint.Style.STROKE
    paint.color = gc.strokeColorWithGlobalAlpha
    paint.strokeWidth = gc.lineWidth
    // The width and height are added to x and y to give the far corner, as in the rect operation.
    val (x, y, w, h) = properties
    gc.canvas?.drawRect(x, y, x + w, y + h, gc.paint)
    // endDraw still runs when the canvas is null and the rectangle was skipped.
    gc.endDraw()
  }
}
