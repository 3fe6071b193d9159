/*
 * Hands control to the GC's save without checking or reading any properties.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gc.operation

import com.eclipsesource.tabris.android.internal.nativeobject.gc.GC
import com.eclipsesource.tabris.android.internal.nativeobject.gc.PrimitiveList

internal class SaveGcOperation : AbstractGcOperation("save") {
  override fun execute(gc: GC, properties: PrimitiveList) {
    // This is the counterpart of the restore operation, which calls gc.restore.
    gc.save()
  }
}
