/*
 * Fills the GC's current path with its fill color combined with the global alpha.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gc.operation

import android.graphics.Paint
import com.eclipsesource.tabris.android.internal.nativeobject.gc.GC
import com.eclipsesource.tabris.android.internal.nativeobject.gc.PrimitiveList

internal class FillGcOperation : AbstractGcOperation("fill") {
  override fun execute(gc: GC, properties: PrimitiveList) {
    val paint = gc.paint
    // The style is set on every call because this paint object is shared with other operations.
    paint.style = Paint.Style.FILL
    paint.color = gc.getFillColorWithGlobalAlpha()
    gc.drawCurrentPath()
  }
}
