/*
 * Sets the GC's linear gradient coordinates from a 5-element tuple, taking indices 1–4 as startX,
 * startY, endX, endY.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gc.operation

import com.eclipsesource.tabris.android.internal.nativeobject.gc.GC
import com.eclipsesource.tabris.android.internal.nativeobject.gc.PrimitiveList

class CreateLinearGradientGcOperation : AbstractGcOperation("createLinearGradient", charArrayOf()) {

    override fun execute(gc: GC, properties: PrimitiveList) {
        assertPropertiesSize(properties, 5)
        val (startX, startY, endX, endY) = properties
        // The values are passed to setCoords as startX, endX, startY, endY.
        gc.linearGradient.setCoords(startX, endX, startY, endY)
    }
}
