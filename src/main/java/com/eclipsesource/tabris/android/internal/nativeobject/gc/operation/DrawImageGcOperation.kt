/*
 * Draws an ImageBitmap, found in the scope's object registry by the id at tuple index 1, onto the
 * GC's canvas. The tuple length chooses how it is placed: at a point, scaled to a destination
 * size, or a source sub-rectangle scaled into a destination rectangle. Every variant draws with
 * the GC's current paint and does nothing when the canvas is null. The GC is invalidated after
 * each call, whether or not anything was drawn.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gc.operation

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF

import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.getSafe
import com.eclipsesource.tabris.android.internal.nativeobject.gc.GC
import com.eclipsesource.tabris.android.internal.nativeobject.gc.PrimitiveList
import com.eclipsesource.tabris.android.internal.nativeobject.imagebitmap.ImageBitmap

import kotlin.math.roundToInt

class DrawImageGcOperation(private val scope: Scope) : AbstractGcOperation("drawImage", charArrayOf()) {

    override fun execute(gc: GC, properties: PrimitiveList) {
        val objectRegistry = scope.objectRegistry
        val imageId = properties.getAsString(1)
        val nativeObject = objectRegistry.registryById.getSafe(imageId)?.nativeObject
        // If the id is unknown, names something other than an ImageBitmap, or the bitmap is null,
        // nothing is drawn and the length check below is skipped.
        if (nativeObject is ImageBitmap) {
            val bitmap = nativeObject.bitmap
            if (bitmap != null) {
                // Sizes: 4 is [_, id, x, y]; 6 adds width and height; 10 is id, source x, y, w, h,
                // then destination x, y, w, h.
                when (properties.size()) {
                    4 -> drawAtPosition(gc, bitmap, properties)
                    6 -> drawAtPositionScaled(gc, bitmap, properties)
                    10 -> drawFromSourceAtPositionScaled(gc, bitmap, properties)
                    else -> throw IllegalArgumentException(
                            "The 'drawImage' operation has to be a 4, 6 or 10 element tuple but is "
                                    + properties.size()
                                    + " element tuple.")
                }
            }
        }
        // Runs on every path that does not throw, including when nothing was drawn.
        gc.invalidate()
    }

    private fun drawAtPosition(gc: GC, bitmap: Bitmap, properties: PrimitiveList) {
        val positionX = properties.getAsFloat(2)
        val positionY = properties.getAsFloat(3)
        val canvas = gc.canvas
        if (canvas != null) {
            canvas.drawBitmap(bitmap, positionX, positionY, gc.paint)
        }
    }

    private fun drawAtPositionScaled(gc: GC, bitmap: Bitmap, properties: PrimitiveList) {
        // The whole bitmap is the source, so it is stretched to width×height at the position.
        val src = Rect(0, 0, bitmap.width, bitmap.height)
        val positionX = properties.getAsFloat(2)
        val positionY = properties.getAsFloat(3)
        val width = properties.getAsFloat(4)
        val height = properties.getAsFloat(5)
        val dst = RectF(positionX, positionY, positionX + width, positionY + height)
        val canvas = gc.canvas
        if (canvas != null) {
            canvas.drawBitmap(bitmap, src, dst, gc.paint)
        }
    }

    private fun drawFromSourceAtPositionScaled(gc: GC, bitmap: Bitmap, properties: PrimitiveList) {
        // Source coordinates are rounded because Rect takes ints; 2.5 rounds to 3.
        val srcX = properties.getAsFloat(2).roundToInt()
        val srcY = properties.getAsFloat(3).roundToInt()
        val srcWidth = properties.getAsFloat(4).roundToInt()
        val srcHeight = properties.getAsFloat(5).roundToInt()
        val dstX = properties.getAsFloat(6)
        val dstY = properties.getAsFloat(7)
        val dstWidth = properties.getAsFloat(8)
        val dstHeight = properties.getAsFloat(9)
        // The edges are built from position plus size: source 10, 20, 30, 40 becomes Rect(10, 20,
        // 40, 60).
        val src = Rect(srcX, srcY, srcX + srcWidth, srcY + srcHeight)
        val dst = RectF(dstX, dstY, dstX + dstWidth, dstY + dstHeight)
        val canvas = gc.canvas
        if (canvas != null) {
            canvas.drawBitmap(bitmap, src, dst, gc.paint)
        }
    }
}
