/*
 * Holds an offscreen ARGB bitmap that drawing commands target through canvas, and onDraw scales
 * that bitmap to the view's bounds. initCanvas must run first to size or clear the surface. toBlob
 * encodes a snapshot of the bitmap, and destroy releases it.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.canvas

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import androidx.annotation.VisibleForTesting
import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.internal.ktx.callAndClose
import com.eclipsesource.tabris.android.internal.ktx.toV8ArrayBuffer
import com.eclipsesource.tabris.android.internal.nativeobject.composite.Composite
import com.eclipsesource.v8.V8Function
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

@SuppressLint("ViewConstructor")
@Suppress("EXPERIMENTAL_API_USAGE")
open class TabrisCanvas(
  scope: ActivityScope,
  private val coroutineDispatcher: CoroutineContext = Dispatchers.Default
) : Composite(scope) {

  var bitmap: Bitmap? = null
  @VisibleForTesting
  open var canvas: Canvas? = null
  private val canvasRect = Rect()
  /**
   * CLEAR mode sets every pixel, alpha included, to zero, which resets the surface to fully
   * transparent.
   */
  private val clearPaint = Paint().apply {
    xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
  }

  init {
    // Without this the view would skip onDraw, and the bitmap would never appear.
    setWillNotDraw(false)
  }

  /**
   * With a 100x50 bitmap, a call with 100x50 clears the pixels and resets the transform, while
   * 200x50 recreates the bitmap. A call with 0x0, or any call while no bitmap exists, goes
   * straight to createCanvasAndBitmap.
   */
  open fun initCanvas(width: Int, height: Int) {
    if (bitmap != null && (width != 0 || height != 0)) {
      // The canvas wraps the bitmap, so its size is the bitmap's size.
      if (width != canvas?.width || height != canvas?.height) {
        destroy()
        createCanvasAndBitmap(width, height)
      } else {
        canvas?.drawPaint(clearPaint)
        canvas?.matrix = Matrix()
      }
    } else {
      createCanvasAndBitmap(width, height)
    }
  }

  private fun createCanvasAndBitmap(width: Int, height: Int) {
    // A non-positive dimension cannot back a bitmap. In that case canvas becomes an unbacked
    // Canvas so that it stays non-null.
    if (width > 0 && height > 0) {
      val newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
      canvas = Canvas(newBitmap)
      bitmap = newBitmap
    } else {
      destroy()
      canvas = Canvas()
    }
  }

  override fun onDraw(canvas: Canvas) {
    bitmap?.let { bitmap ->
      canvas.apply {
        try {
          // The rect is reused on every draw, and left and top stay at 0. A 200x100 bitmap in a
          // 100x50 view is drawn at half scale.
          with(canvasRect) {
            right = this@TabrisCanvas.width
            bottom = this@TabrisCanvas.height
          }
          drawBitmap(bitmap, null, canvasRect, null)
        } catch (ex: Exception) {
          // drawing errors are ignored
        }
      }
    }
  }

  fun toBlob(format: BlobFormat, quality: Int, onSuccess: V8Function) {
    // Compression runs on coroutineDispatcher, on a copy taken in the launching context, so that
    // initCanvas or destroy may clear or recycle the bitmap meanwhile. The callback runs back in
    // the launching context. Without a coroutine scope, onSuccess is never called.
    scope.coroutineScope(this)?.launch {
      val out = ByteArrayOutputStream()
      val snapshot = bitmap?.let { it.copy(it.config, false) }
      withContext(coroutineDispatcher) {
        snapshot?.compress(format.compressFormat, quality, out)
      }
      // The output stays empty when no bitmap existed, and then the callback receives null.
      if (out.size() > 0) {
        val data = out.toByteArray()
        val arrayBuffer = data.toV8ArrayBuffer(scope)
        onSuccess.callAndClose(scope, arrayBuffer, format.mimeType)
      } else {
        onSuccess.callAndClose(scope, null)
      }
    }
  }

  /**
   * After this, onDraw draws nothing until initCanvas makes a new bitmap.
   */
  open fun destroy() {
    bitmap?.recycle()
    bitmap = null
    canvas = null
  }

  enum class BlobFormat(
    val mimeType: String,
    val compressFormat: Bitmap.CompressFormat,
    val quality: Int
  ) {

    /**
     * The third value is the default quality, and PNG encoding ignores it.
     */
    PNG("image/png", Bitmap.CompressFormat.PNG, 100),
    JPEG("image/jpeg", Bitmap.CompressFormat.JPEG, 92),
    WEBP("image/webp", Bitmap.CompressFormat.WEBP, 80);

    companion object {
      /**
       * Matching is exact and case-sensitive, so null or an unknown type returns null.
       */
      fun find(mimeType: String?) = values().find { it.mimeType == mimeType }
    }

  }

}
