package com.eclipsesource.tabris.android.internal.nativeobject.gc.operation

import com.eclipsesource.tabris.android.internal.nativeobject.gc.GC
import com.eclipsesource.tabris.android.internal.nativeobject.gc.PrimitiveList

/**
 * Stores the text baseline name on the GC unchanged, for text operations to read when they anchor
 * text.
 */
internal class TextBaselineGcOperation : AbstractGcOperation("textBaseline") {
  override fun execute(gc: GC, properties: PrimitiveList) {
    assertPropertiesSize(properties, 2)
    // A null or non-string entry makes this cast throw.
    gc.verticalAlignment = properties[1] as String
  }
}
