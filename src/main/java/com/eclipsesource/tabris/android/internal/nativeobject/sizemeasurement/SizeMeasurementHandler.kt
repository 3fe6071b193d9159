/*
 * Serves the native side of "tabris.SizeMeasurement" by creating a SizeMeasurement for each
 * instance and routing the two measuring calls to it. Each call first turns its "configs" array
 * into TextMeasureConfig objects. Any other method name returns null.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.sizemeasurement

import com.eclipsesource.tabris.android.Font
import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.getBooleanOrNull
import com.eclipsesource.tabris.android.internal.ktx.getFloatOrNull
import com.eclipsesource.tabris.android.internal.ktx.getUnmanagedOrNull
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

internal open class SizeMeasurementHandler(private val scope: Scope) : ObjectHandler<SizeMeasurement> {

  override val type = "tabris.SizeMeasurement"

  override fun create(id: String, properties: V8Object): SizeMeasurement {
    return SizeMeasurement(scope)
  }

  override fun call(sizeMeasurement: SizeMeasurement, method: String, properties: V8Object): Any? {
    return when (method) {
      "measureTexts" -> {
        // Reads the onResult and onError functions inside the bridge's entangle block; both must
        // be present as functions, because the cast does not accept null.
        val (onResultCallback, onErrorCallback) = scope.bridge.entangle {
          listOf("onResult", "onError").map {
            properties.getUnmanagedOrNull(scope, it) as V8Function
          }
        }
        sizeMeasurement.measureTexts(properties.getTextMeasureConfigs(), onResultCallback, onErrorCallback)
      }
      "measureTextsSync" -> sizeMeasurement.measureTextsSync(properties.getTextMeasureConfigs())
      else -> null
    }
  }

  /**
   * Walks the "configs" array by index, so an empty array gives IntRange(0, -1) and an empty list.
   * Each entry needs text and font, while a missing maxWidth or markupEnabled keeps the default
   * from TextMeasureConfig.
   */
  private fun V8Object.getTextMeasureConfigs(): List<TextMeasureConfig> {
    return getArray("configs").let { array ->
      IntRange(0, array.length() - 1)
          .map { array.get(it) as V8Object }
          .map {
            val text = it.getString("text")
            val font = Font.fromV8Object(it.getObject("font"))
            TextMeasureConfig(text, font).also { config ->
              config.maxWidth = it.getFloatOrNull("maxWidth")?:config.maxWidth
              config.markupEnabled = it.getBooleanOrNull("markupEnabled")?:config.markupEnabled
            }
          }
    }
  }
}
