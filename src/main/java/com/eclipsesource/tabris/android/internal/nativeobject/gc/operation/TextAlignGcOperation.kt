/*
 * Maps a text-align name onto the GC paint's horizontal alignment, with left alignment as the
 * default.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gc.operation

import android.graphics.Paint

import com.eclipsesource.tabris.android.internal.nativeobject.gc.GC
import com.eclipsesource.tabris.android.internal.nativeobject.gc.PrimitiveList

internal class TextAlignGcOperation : AbstractGcOperation("textAlign") {
  override fun execute(gc: GC, properties: PrimitiveList) {
    assertPropertiesSize(properties, 2)
    // A null entry becomes "left".
    val textAlign = (if (properties[1] == null) "left" else properties.getAsString(1))
    gc.paint.textAlign = getHorizontalAlignment(textAlign)
  }

  private fun getHorizontalAlignment(textAlign: String?): Paint.Align {
    if (textAlign != null) {
      // "start" and "end" map to LEFT and RIGHT without regard to text direction.
      when (textAlign) {
        "center" -> return Paint.Align.CENTER
        "left", "start" -> return Paint.Align.LEFT
        "right", "end" -> return Paint.Align.RIGHT
      }
    }
    // Null and unknown names, such as "justify", fall back to LEFT.
    return Paint.Align.LEFT
  }
}
