/*
 * Exposes canvas views to script as the "tabris.Canvas" type. Each instance is created blank. A
 * "toBlob" call has its options turned into a format, a quality and a callback before being passed
 * to the canvas. Teardown releases the bitmap before the composite cleanup.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.canvas

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.internal.ktx.getFloatOrNull
import com.eclipsesource.tabris.android.internal.ktx.getStringOrNull
import com.eclipsesource.tabris.android.internal.ktx.getUnmanagedFunction
import com.eclipsesource.tabris.android.internal.nativeobject.canvas.TabrisCanvas.BlobFormat
import com.eclipsesource.tabris.android.internal.nativeobject.composite.CompositeHandler
import com.eclipsesource.v8.V8Object
import kotlin.math.roundToInt

class CanvasHandler(private val scope: ActivityScope)
  : CompositeHandler<TabrisCanvas>(scope) {

  override val type = "tabris.Canvas"

  override fun create(id: String, properties: V8Object): TabrisCanvas {
    return TabrisCanvas(scope)
  }

  override fun call(canvas: TabrisCanvas, method: String, properties: V8Object) = when (method) {
    "toBlob" -> {
      // A missing mimeType, or one no BlobFormat matches exactly, falls back to PNG.
      val format = BlobFormat.find(properties.getStringOrNull("mimeType")) ?: BlobFormat.PNG
      // Script gives quality as a fraction, so 0.85 becomes 85. Without it the format's default
      // applies, for example 92 for JPEG.
      val quality = properties.getFloatOrNull("quality")?.times(100)?.roundToInt() ?: format.quality
      val onSuccess = properties.getUnmanagedFunction(scope, "onSuccess")
      canvas.toBlob(format, quality, onSuccess)
    }
    else -> null
  }

  override fun destroy(canvas: TabrisCanvas) {
    // This frees the bitmap before the superclass removes the view.
    canvas.destroy()
    super.destroy(canvas)
  }

}
