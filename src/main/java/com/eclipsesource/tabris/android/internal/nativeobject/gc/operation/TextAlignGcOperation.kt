package com.eclipsesource.tabris.android.internal.nativeobject.gc.operation

import android.graphics.Paint

import com.eclipsesource.tabris.android.internal.nativeobject.gc.GC
import com.eclipsesource.tabris.android.internal.nativeobject.gc.PrimitiveList

internal class TextAlignGcOperation : AbstractGcOperation("textAlign") {
  override fun execute(gc: GC, properties: PrimitiveList) {
    assertPropertiesSize(properties, 2)
    val verticalAlignment = (if (properties[1] == null) "left" else properties.getAsString(1))
    gc.paint.textAlign = getHorizontalAlignment(verticalAlignment)
  }

  private fun getHorizontalAlignment(verticalAlignment: String?): Paint.Align {
    if (verticalAlignment != null) {
      when (verticalAlignment) {
        "center" -> return Paint.Align.CENTER
        "left", "start" -> return Paint.Align.LEFT
        "right", "end" -> return Paint.Align.RIGHT
      }
    }
    return Paint.Align.LEFT
  }
}
