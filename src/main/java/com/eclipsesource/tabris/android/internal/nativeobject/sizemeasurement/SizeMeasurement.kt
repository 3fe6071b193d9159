/*
 * Measures text by laying it out with a StaticLayout at twenty times the font size and maximum
 * width, then scaling the layout's widest line and height back down and converting them to dip.
 * The asynchronous path runs each layout on the given dispatcher inside the scope's coroutine and
 * passes the list of width/height maps to onResult; the synchronous path builds the same maps
 * directly on the caller's thread.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.sizemeasurement

import android.graphics.Typeface
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting

import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.callAsyncAndClose
import com.eclipsesource.tabris.android.internal.ktx.launchWithExceptionHandler
import com.eclipsesource.tabris.android.internal.ktx.toDip
import com.eclipsesource.tabris.android.internal.ktx.toPixel
import com.eclipsesource.tabris.android.internal.nativeobject.textview.processMarkup
import com.eclipsesource.v8.V8Function

import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal class SizeMeasurement(
  private val scope: Scope,
  private val coroutineDispatcher: CoroutineContext = Dispatchers.Default
) {

  /**
   * Font size and max width are multiplied by this before layout and the results divided by it,
   * e.g. a 14px font is laid out at 280px.
   */
  private val measureFactor = 20f
  /**
   * Widens the reported width by 2%.
   */
  private val toleranceFactor = 1.02f
  /**
   * Height is reduced by 4% of the average line height.
   */
  private val heightScaleFactor = 0.04f

  fun measureTexts(
    configs: List<TextMeasureConfig>,
    onResult: V8Function,
    onError: V8Function
  ) {
    // If the scope yields no coroutine scope, nothing is launched and neither callback is called;
    // failures are routed through launchWithExceptionHandler together with onError.
    scope.coroutineScope(this)?.launchWithExceptionHandler(scope, onError) {
      val results = ArrayList<Map<String, Float>>(configs.size)
      configs.forEach {
        // On cancellation the loop returns early and onResult is never called.
        if(!isActive) {
          return@launchWithExceptionHandler
        }
        results.add(
          getMeasureTextsResult(
            withContext(coroutineDispatcher){ measureText(it) }
          )
        )
      }
      onResult.callAsyncAndClose(scope, results)
    }
  }

  fun measureTextsSync(configs: List<TextMeasureConfig>): List<Map<String, Float>> {
    return configs.map { getMeasureTextsResult(measureText(it)) }
  }

  private fun getMeasureTextsResult(layout: StaticLayout): Map<String, Float> {
    // E.g. a widest line of 2000px at density 2 is 1000 dip, /20 = 50, *1.02 = 51.
    val width = layout.maxLineWidth.toDip(scope) / measureFactor * toleranceFactor
    val rawHeight = layout.height.toFloat() / measureFactor
    // E.g. a 1200px layout of 3 lines: raw 60, compensation 60/3*0.04 = 0.8, height 59.2 before
    // conversion to dip.
    val heightCompensation = 1.0f * rawHeight / layout.lineCount * heightScaleFactor
    val height = rawHeight - heightCompensation
    return mapOf(
      "width" to width,
      "height" to height.toDip(scope)
    )
  }

  private fun measureText(config: TextMeasureConfig): StaticLayout {
    val typeface = getTypeface(config.font.families, config.font.bold, config.font.italic)
    // A null font size throws here.
    val textPaint = getTextPaint(typeface, config.font.size!!.toPixel(scope))
    val maxWidth = (config.maxWidth.toPixel(scope) * measureFactor).roundToInt()
    val measureText = if (config.markupEnabled) config.text.processMarkup(scope) else config.text

    // Both branches lay out without extra font padding, using the builder on API 23+ and the older
    // constructor below it.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      createStaticLayout(measureText, textPaint, maxWidth)
    } else {
      @Suppress("DEPRECATION")
      createStaticLayoutPreApi23(measureText, textPaint, maxWidth)
    }
  }

  private fun getTypeface(fonts: List<String>?, isBold: Boolean, isItalic: Boolean): Typeface {
    val style = createStyle(isBold, isItalic)
    // Each family is looked up in the typeface registry, then created by name; the first non-null
    // wins, and a null or empty list falls back to the default typeface in that style.
    fonts?.asSequence()
      ?.map { scope.typefaceRegistry.find(it) ?: Typeface.create(it, style) }
      ?.firstOrNull { it != null }
      ?.apply { return this }
    return Typeface.defaultFromStyle(style)
  }

  /**
   * NORMAL is 0, so OR-ing yields BOLD, ITALIC or BOLD_ITALIC.
   */
  private fun createStyle(isBold: Boolean, isItalic: Boolean) =
    mutableListOf(Typeface.NORMAL)
      .addIf(Typeface.BOLD) { isBold }
      .addIf(Typeface.ITALIC) { isItalic }
      .reduce { acc, s -> acc or s }

  private fun getTextPaint(typeface: Typeface, fontSize: Float) = TextPaint().apply {
    this.typeface = typeface
    textSize = fontSize * measureFactor
  }

  @RequiresApi(Build.VERSION_CODES.M)
  @VisibleForTesting
  internal fun createStaticLayout(text: CharSequence, paint: TextPaint, width: Int) =
    StaticLayout.Builder.obtain(
      text,
      0,
      text.length,
      paint,
      width
    )
      .setIncludePad(false)
      .build()

  @Suppress("Deprecation")
  private fun createStaticLayoutPreApi23(text: CharSequence, paint: TextPaint, width: Int) =
    StaticLayout(
      text,
      paint,
      width,
      Layout.Alignment.ALIGN_NORMAL,
      1.0f,
      0.0f,
      false
    )

  /**
   * Largest right edge over all lines; 0 when there are no lines.
   */
  private val StaticLayout.maxLineWidth: Float
    get() {
      var max = 0f
      for (i in 0 until lineCount) max = max.coerceAtLeast(getLineRight(i))
      return max
    }

  /**
   * Returns the same list so calls can chain.
   */
  private fun <E> MutableList<E>.addIf(element: E, predicate: () -> Boolean): MutableList<E> {
    if (predicate()) add(element)
    return this
  }
}
