/*
 * Draws text as strokeText does, but first sets the paint to fill with the fill color and global
 * alpha.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gc.operation

import android.graphics.Paint
import com.eclipsesource.tabris.android.internal.nativeobject.gc.GC

internal class FillTextGcOperation : StrokeTextGcOperation("fillText") {
  override fun initGc(gc: GC) {
    gc.paint.style = Paint.Style.FILL
    gc.paint.color = gc.getFillColorWithGlobalAlpha()
  }
}
