/*
 * Appends a circular arc to the GC's path from a 7-element tuple. The elements are center x, y and
 * radius at indices 1–3, start and end angles in radians at 4–5, and a counter-clockwise flag at
 * 6. Angles are turned into degrees, then into a signed sweep, positive for clockwise and negative
 * for counter-clockwise. A sweep of exactly 360 adds a whole circle; any other sweep uses arcTo on
 * the bounding square.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gc.operation

import android.graphics.Path
import android.graphics.RectF

import com.eclipsesource.tabris.android.internal.nativeobject.gc.GC
import com.eclipsesource.tabris.android.internal.nativeobject.gc.PrimitiveList

class ArcGcOperation : AbstractGcOperation("arc", charArrayOf()) {

    override fun execute(gc: GC, properties: PrimitiveList) {
        assertPropertiesSize(properties, 7)
        val startAngle = getStartAngle(properties)
        val endAngle = getEndAngle(properties)
        val counterClockwise = getCounterClockwise(properties)
        val sweepAngle = calculateSweepAngle(startAngle, endAngle, counterClockwise)
        drawArc(gc, properties, startAngle, sweepAngle)
    }

    private fun drawArc(gc: GC, properties: PrimitiveList, startAngle: Float, sweepAngle: Float) {
        // A full turn is added as a separate clockwise circle rather than through arcTo.
        if (sweepAngle == 360f) {
            gc.path.addCircle(getX(properties), getY(properties), getRadius(properties), Path.Direction.CW)
        } else {
            // The three-argument arcTo joins the path's current point to the arc start with a
            // line.
            gc.path.arcTo(createRect(properties), startAngle, sweepAngle)
        }
    }

    private fun getX(properties: PrimitiveList): Float {
        return properties.getAsFloat(1)
    }

    private fun getY(properties: PrimitiveList): Float {
        return properties.getAsFloat(2)
    }

    private fun getRadius(properties: PrimitiveList): Float {
        return properties.getAsFloat(3)
    }

    private fun getStartAngle(properties: PrimitiveList): Float {
        // Radians to degrees, so π/2 gives 90.
        return (properties.getAsFloat(4) * 180 / Math.PI).toFloat()
    }

    private fun getEndAngle(properties: PrimitiveList): Float {
        return (properties.getAsFloat(5) * 180 / Math.PI).toFloat()
    }

    private fun getCounterClockwise(properties: PrimitiveList): Boolean {
        return properties.getAsBoolean(6)
    }

    private fun createRect(properties: PrimitiveList): RectF {
        val x = getX(properties)
        val y = getY(properties)
        val radius = getRadius(properties)
        return RectF(x - radius, y - radius, x + radius, y + radius)
    }

    /**
     * Sweep examples: 0 to 90 clockwise gives 90. 0 to 90 counter-clockwise gives 90-360=-270. 90
     * to 0 clockwise gives -90%360=-90, plus 360 is 270. 90 to 0 counter-clockwise gives
     * 270-360=-90. 0 to 360 clockwise gives 360.
     */
    private fun calculateSweepAngle(startAngle: Float, endAngle: Float, counterClockwise: Boolean): Float {
        val fullAngle = 360f
        val diff = endAngle - startAngle
        var sweepAngle = diff % fullAngle
        if (startAngle > endAngle) {
            // Kotlin's % keeps the sign of the dividend, so a negative remainder is moved into
            // 0..360 here.
            sweepAngle += fullAngle
        }
        // A span of a full turn or more in the drawing direction yields a full circle
        if ((!counterClockwise && diff >= fullAngle)
                || (counterClockwise && startAngle - endAngle >= fullAngle)) {
            sweepAngle = fullAngle
        } else if (counterClockwise) {
            sweepAngle -= fullAngle
        }
        return sweepAngle
    }
}
