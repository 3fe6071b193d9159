/*
 * Stores the width given after the name on the GC; it takes effect only in operations that read it
 * afterwards.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gc.operation

import com.eclipsesource.tabris.android.internal.nativeobject.gc.GC
import com.eclipsesource.tabris.android.internal.nativeobject.gc.PrimitiveList

internal class LineWidthGcOperation : AbstractGcOperation("lineWidth") {
  override fun execute(gc: GC, properties: PrimitiveList) {
    assertPropertiesSize(properties, 2)
    gc.lineWidth = properties.getAsFloat(1)
  }
}
