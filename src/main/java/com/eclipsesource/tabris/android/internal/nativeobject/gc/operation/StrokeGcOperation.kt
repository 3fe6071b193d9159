/*
 * Strokes the GC's current path using the GC's stroke color, global alpha and line width.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gc.operation

import android.graphics.Paint

import com.eclipsesource.tabris.android.internal.nativeobject.gc.GC
import com.eclipsesource.tabris.android.internal.nativeobject.gc.PrimitiveList

internal class StrokeGcOperation : AbstractGcOperation("stroke") {
  override fun execute(gc: GC, properties: PrimitiveList) {
    // The style, color and width are written into the paint that the GC returns before it draws,
    // so they apply to this stroke.
    val paint = gc.paint
    paint.style = Paint.Style.STROKE
    paint.color = gc.strokeColorWithGlobalAlpha
    paint.strokeWidth = gc.lineWidth
    gc.drawCurrentPath()
  }
}
