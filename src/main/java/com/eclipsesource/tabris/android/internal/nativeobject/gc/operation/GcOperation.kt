package com.eclipsesource.tabris.android.internal.nativeobject.gc.operation

import com.eclipsesource.tabris.android.internal.nativeobject.gc.GC
import com.eclipsesource.tabris.android.internal.nativeobject.gc.PrimitiveList

/**
 * A drawing operation by its name; [execute] reads its arguments from the list, whose first
 * element is the name.
 */
interface GcOperation {
  val name: String
  val parameters: CharArray

  fun execute(gc: GC, properties: PrimitiveList)
}
