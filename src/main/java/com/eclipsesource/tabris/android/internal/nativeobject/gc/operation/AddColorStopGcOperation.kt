/*
 * Adds a stop to the GC's linear gradient from a 3-element tuple: a Float offset at index 1 and a
 * nested color tuple at index 2.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gc.operation

import com.eclipsesource.tabris.android.internal.nativeobject.gc.GC
import com.eclipsesource.tabris.android.internal.nativeobject.gc.PrimitiveList
import com.eclipsesource.tabris.android.internal.nativeobject.gc.colorTupleToInt
import com.eclipsesource.tabris.android.internal.nativeobject.gc.toIntegerList

class AddColorStopGcOperation : AbstractGcOperation("addColorStop", charArrayOf()) {

    override fun execute(gc: GC, properties: PrimitiveList) {
        assertPropertiesSize(properties, 3)
        val offset = properties.getAsFloat(1)
        val colorTuple = properties.getAsList(2)
        // The color tuple is first turned into a list of integers, then packed into one color int
        // for the gradient.
        val color = colorTupleToInt(toIntegerList(colorTuple))
        gc.linearGradient.addColor(offset, color)
    }
}
