/*
 * Clears a rectangle on the GC's canvas to full transparency from a 5-element tuple of x, y, width
 * and height at indices 1–4. Nothing is drawn while the canvas is null.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gc.operation

import android.graphics.Color
import android.graphics.PorterDuff

import com.eclipsesource.tabris.android.internal.nativeobject.gc.GC
import com.eclipsesource.tabris.android.internal.nativeobject.gc.PrimitiveList

class ClearRectGcOperation : AbstractGcOperation("clearRect", charArrayOf()) {

    override fun execute(gc: GC, properties: PrimitiveList) {
        assertPropertiesSize(properties, 5)
        val (x, y, width, height) = properties
        val canvas = gc.canvas
        if (canvas != null) {
            // save/restore limits the clip to this call; without it, later drawing would stay
            // clipped to this rectangle.
            canvas.save()
            canvas.clipRect(x, y, x + width, y + height)
            // CLEAR mode replaces the pixels with transparent ones instead of blending over them.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            canvas.restore()
        }
    }
}
