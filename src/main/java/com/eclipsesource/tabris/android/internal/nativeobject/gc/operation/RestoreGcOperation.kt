/*
 * Hands control to the GC's restore without checking or reading any properties.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gc.operation

import com.eclipsesource.tabris.android.internal.nativeobject.gc.GC
import com.eclipsesource.tabris.android.internal.nativeobject.gc.PrimitiveList

internal class RestoreGcOperation : AbstractGcOperation("restore") {
  override fun execute(gc: GC, properties: PrimitiveList) {
    // This is the counterpart of the save operation, which calls gc.save.
    gc.restore()
  }
}
