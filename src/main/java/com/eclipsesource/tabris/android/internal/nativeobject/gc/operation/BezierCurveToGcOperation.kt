/*
 * Adds a cubic Bézier segment to the GC's current path from a 7-element tuple.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gc.operation

import com.eclipsesource.tabris.android.internal.nativeobject.gc.GC
import com.eclipsesource.tabris.android.internal.nativeobject.gc.PrimitiveList

class BezierCurveToGcOperation : AbstractGcOperation("bezierCurveTo", charArrayOf('?', 'D', 'D', 'D', 'D', 'D', 'D')) {

    override fun execute(gc: GC, properties: PrimitiveList) {
        assertPropertiesSize(properties, 7)
        // The components read indices 1 to 6 as Floats: two control points, then the end point.
        val (controlpoint1x, controlpoint1y, controlpoint2x, controlpoint2y, endpointx, endpointy) = properties
        gc.path.cubicTo(controlpoint1x, controlpoint1y, controlpoint2x, controlpoint2y, endpointx, endpointy)
    }
}
