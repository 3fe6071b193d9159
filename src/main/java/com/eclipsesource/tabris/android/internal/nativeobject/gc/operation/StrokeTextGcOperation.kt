/*
 * Draws a text string at a point, anchoring it vertically by the GC's text baseline setting.
 * Subclasses can override initGc to change the paint setup and createTextLayout to change how the
 * text is laid out. The text is laid out with StaticLayout. The canvas is translated inside a save
 * and restore pair, so the offset does not leak into later operations.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.gc.operation

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

import com.eclipsesource.tabris.android.internal.nativeobject.gc.GC
import com.eclipsesource.tabris.android.internal.nativeobject.gc.PrimitiveList

internal open class StrokeTextGcOperation(name: String) : AbstractGcOperation(name) {

  constructor() : this("strokeText")

  override fun execute(gc: GC, properties: PrimitiveList) {
    // Of the seven entries, this method reads index 1 as the text, which must be a String or the
    // cast throws. It reads index 5 as x and index 6 as y.
    assertPropertiesSize(properties, 7)
    val text = properties[1] as String
    val x = properties.getAsFloat(5)
    val y = properties.getAsFloat(6)
    initGc(gc)
    drawText(gc, text, x, y)
    gc.endDraw()
  }

  protected open fun initGc(gc: GC) {
    val paint = gc.paint
    paint.style = Paint.Style.STROKE
    paint.color = gc.strokeColorWithGlobalAlpha
  }

  private fun drawText(gc: GC, text: String, x: Float, y: Float) {
    val canvas = gc.canvas
    if (canvas != null) {
      canvas.save()
      // The TextPaint is built from the GC's paint after initGc has configured it.
      val layout = createTextLayout(text, TextPaint(gc.paint))
      positionTextVertically(gc, x, y, canvas, layout)
      layout.draw(canvas)
      canvas.restore()
    }
  }

  protected open fun createTextLayout(text: String, textPaint: TextPaint): StaticLayout {
    // A width of Integer.MAX_VALUE stops automatic wrapping, so lines break only at newline
    // characters. The spacing multiplier is 1, with no extra spacing and no font padding.
    return StaticLayout(text, textPaint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
  }

  private fun positionTextVertically(gc: GC, x: Float, y: Float, canvas: Canvas, textLayout: StaticLayout) {
    // Only single lines honor the baseline setting. Multiline text is always placed with its
    // bottom edge at y. Any other line count leaves the canvas untranslated.
    if (textLayout.lineCount == 1) {
      anchorOneLine(canvas, textLayout, x, y, gc.verticalAlignment)
    } else if (textLayout.lineCount > 1) {
      anchorMultilineBottom(x, y, canvas, textLayout)
    }
  }

  private fun anchorOneLine(canvas: Canvas, textLayout: StaticLayout, x: Float, y: Float, verticalAlignment: String?) {
    // A null alignment is treated as "alphabetic", which puts the baseline at y.
    canvas.translate(x, y - getVerticalAnchorOffset(textLayout, verticalAlignment ?: "alphabetic"))
  }

  private fun getVerticalAnchorOffset(textLayout: StaticLayout, verticalAlignment: String): Float {
    when (verticalAlignment) {
      "top", "hanging" -> return getAscentAnchorOffset(textLayout)
      "bottom" -> return getDescentAnchorOffset(textLayout)
      "middle" -> return getCenterAnchorOffset(textLayout)
      "alphabetic", "ideographic" -> return getBaselineAnchorOffset(textLayout)
    }
    // Unrecognized alignment values also fall back to the baseline.
    return getBaselineAnchorOffset(textLayout)
  }

  private fun getAscentAnchorOffset(textLayout: StaticLayout): Float {
    // The line ascent is negative, so this gives the top of the glyphs. For example, baseline 30
    // plus ascent -28 gives 2, and translating by y-2 puts the text's top at y.
    return (textLayout.getLineBaseline(0) + textLayout.getLineAscent(0)).toFloat()
  }

  private fun getDescentAnchorOffset(textLayout: StaticLayout): Float {
    // The descent is positive, e.g. baseline 30 plus descent 8 gives 38, which puts the text's
    // bottom at y.
    return (textLayout.getLineBaseline(0) + textLayout.getLineDescent(0)).toFloat()
  }

  private fun getCenterAnchorOffset(textLayout: StaticLayout): Float {
    // Half the layout height, e.g. 20 for a height of 40, centers the text box on y.
    return textLayout.height / 2f
  }

  private fun getBaselineAnchorOffset(textLayout: StaticLayout): Float {
    return textLayout.getLineBaseline(0).toFloat()
  }

  private fun anchorMultilineBottom(x: Float, y: Float, canvas: Canvas, textLayout: StaticLayout) {
    // Shifting up by the full layout height makes the bottom of the last line sit at y.
    canvas.translate(x, y - textLayout.height)
  }
}
