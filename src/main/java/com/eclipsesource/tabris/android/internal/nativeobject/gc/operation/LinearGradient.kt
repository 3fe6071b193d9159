package com.eclipsesource.tabris.android.internal.nativeobject.gc.operation

import android.graphics.Shader
import java.util.TreeMap

/**
 * A linear gradient from (x0, y0) to (x1, y1) through its color stops, each at an offset of 0 to 1.
 */
class LinearGradient {

  private val stops = TreeMap<Float, Int>()
  private var coords = floatArrayOf(0f, 0f, 0f, 0f)

  fun addColor(offset: Float, color: Int) {
    stops[offset] = color
  }

  fun setCoords(x0: Float, x1: Float, y0: Float, y1: Float) {
    coords = floatArrayOf(x0, y0, x1, y1)
  }

  /**
   * One stop paints its color throughout; none paints transparent.
   */
  fun createShader(): Shader {
    val colors = stops.values.toIntArray().let { if (it.size == 1) intArrayOf(it[0], it[0]) else it }
    val offsets = stops.keys.toFloatArray().let { if (it.size == 1) floatArrayOf(0f, 1f) else it }
    return android.graphics.LinearGradient(coords[0], coords[1], coords[2], coords[3],
      if (colors.isEmpty()) intArrayOf(0, 0) else colors, if (offsets.isEmpty()) null else offsets,
      Shader.TileMode.CLAMP)
  }
}
