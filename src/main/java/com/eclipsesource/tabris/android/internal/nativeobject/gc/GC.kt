/*
 * Holds the mutable drawing state for a canvas: the current paint, path, fill and stroke colors,
 * global alpha, line width, vertical alignment and linear gradient. init must run before other
 * members, because it creates the lateinit paint, path, gradient and state stack. save pushes a
 * snapshot and gives the GC a fresh paint copy. restore pops the latest snapshot back.
 * drawCurrentPath draws the path and then clears any gradient shader.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gc

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import androidx.core.graphics.ColorUtils
import com.eclipsesource.tabris.android.internal.ktx.multAlpha
import com.eclipsesource.tabris.android.internal.nativeobject.canvas.TabrisCanvas
import com.eclipsesource.tabris.android.internal.nativeobject.gc.operation.LinearGradient
import java.util.LinkedList
import java.util.NoSuchElementException
import kotlin.math.roundToInt

class GC(val tabrisCanvas: TabrisCanvas) {

  private var strokeColor = Color.BLACK
  /**
   * Fill starts equal to the stroke color, black.
   */
  private var fillColor = strokeColor

  lateinit var paint: Paint
    private set
  private lateinit var drawingStates: LinkedList<DrawingState>
  lateinit var path: Path
    private set
  lateinit var linearGradient: LinearGradient
    private set

  /**
   * Scales color alpha only when the colors are read, so the stored colors keep their own alpha.
   */
  var globalAlpha = 1f
  var lineWidth = 1f
  var verticalAlignment: String? = null

  fun init(width: Int, height: Int) {
    paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.textSize = 12f
    drawingStates = LinkedList<DrawingState>()
    linearGradient = LinearGradient()
    createNewPath()
    tabrisCanvas.initCanvas(width, height)
  }

  fun drawCurrentPath() {
    // With no canvas nothing is drawn, but endDraw still clears the shader.
    canvas?.drawPath(path, paint)
    endDraw()
  }

  /**
   * A gradient shader applies to one draw only. It is cleared and the gradient reset so the next
   * drawing uses plain colors.
   */
  fun endDraw() {
    if (paint.shader != null) {
      paint.shader = null
      linearGradient = LinearGradient()
    }
  }

  fun invalidate() {
    tabrisCanvas.invalidate()
  }

  fun createNewPath() {
    path = Path()
  }

  val canvas: Canvas?
    get() = tabrisCanvas.canvas

  /**
   * Keeps the RGB parts and replaces the alpha with the stroke alpha scaled by globalAlpha and
   * rounded, e.g. 255 * 0.5 = 127.5 gives 128.
   */
  val strokeColorWithGlobalAlpha: Int
    get() = ColorUtils.setAlphaComponent(strokeColor,
        (Color.alpha(strokeColor) * globalAlpha).roundToInt())

  fun getFillColor(): Int {
    return fillColor
  }

  fun setFillColor(color: Int) {
    fillColor = color
  }

  fun getFillColorWithGlobalAlpha(): Int {
    return fillColor.multAlpha(globalAlpha)
  }

  fun getStrokeColor(): Int {
    return strokeColor
  }

  fun setStrokeColor(color: Int) {
    strokeColor = color
  }

  fun save() {
    canvas?.save()
    val drawingState = DrawingState()
    drawingState.paint = paint
    drawingState.fillColor = fillColor
    drawingState.strokeColor = strokeColor
    drawingState.lineWidth = lineWidth
    drawingState.globalAlpha = globalAlpha
    drawingState.verticalAlignment = verticalAlignment
    drawingStates.addLast(drawingState)
    paint = Paint(paint)
  }

  fun restore() {
    canvas?.restore()
    try {
      // An empty stack throws here after canvas.restore has already run. The catch turns that into
      // an IllegalStateException.
      val drawingState = drawingStates.removeLast()
      if (drawingState != null) {
        paint = drawingState.paint
        fillColor = drawingState.fillColor
        strokeColor = drawingState.strokeColor
        globalAlpha = drawingState.globalAlpha
        lineWidth = drawingState.lineWidth
        verticalAlignment = drawingState.verticalAlignment
      }
    } catch (e: NoSuchElementException) {
      throw IllegalStateException(
          "Can not restore canvas state. There are no stored states in the GraphicalContext", e)
    }
  }

  private class DrawingState {
    lateinit var paint: Paint
    var verticalAlignment: String? = null
    var fillColor = 0
    var strokeColor = 0
    var lineWidth = 0f
    var globalAlpha = 0f
  }

}
