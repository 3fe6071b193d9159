/*
 * Closes the current subpath of the GC's path and ignores the tuple, with no size check.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gc.operation

import com.eclipsesource.tabris.android.internal.nativeobject.gc.GC
import com.eclipsesource.tabris.android.internal.nativeobject.gc.PrimitiveList

class ClosePathGcOperation : AbstractGcOperation("closePath", charArrayOf()) {

    override fun execute(gc: GC, properties: PrimitiveList) {
        gc.path.close()
    }
}
