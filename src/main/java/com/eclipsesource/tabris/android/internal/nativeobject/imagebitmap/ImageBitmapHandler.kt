/*
 * Decodes image bytes from JS into a native bitmap held by an ImageBitmap, answers through
 * one-shot callbacks, and frees the bitmap on close or destroy.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.imagebitmap

import android.graphics.BitmapFactory
import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.callAsyncAndClose
import com.eclipsesource.tabris.android.internal.ktx.getArrayBuffer
import com.eclipsesource.tabris.android.internal.ktx.getUnmanagedFunction
import com.eclipsesource.tabris.android.internal.ktx.toByteArray
import com.eclipsesource.v8.V8Object

/**
 * "tabris.ImageBitmap": loadEncodedImage decodes {image} (an ArrayBuffer) and calls onSuccess with
 * {width, height}, or onError with a message when the data is no image; close frees the bitmap.
 */
class ImageBitmapHandler(private val scope: Scope) : ObjectHandler<ImageBitmap> {

  override val type = "tabris.ImageBitmap"

  override fun create(id: String, properties: V8Object) = ImageBitmap()

  override fun call(nativeObject: ImageBitmap, method: String, properties: V8Object): Any? {
    when (method) {
      "loadEncodedImage" -> {
        // Both callbacks are taken up front; exactly one is called and the other is closed, so
        // neither is left open.
        val onSuccess = properties.getUnmanagedFunction(scope, "onSuccess")
        val onError = properties.getUnmanagedFunction(scope, "onError")
        val data = properties.getArrayBuffer("image").toByteArray()
        // decodeByteArray returns null rather than throwing for data it cannot decode, which
        // selects the error branch.
        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
        nativeObject.bitmap = bitmap
        if (bitmap == null) {
          onSuccess.close()
          onError.callAsyncAndClose(scope, "Image data could not be decoded")
        } else {
          onError.close()
          onSuccess.callAsyncAndClose(scope, mapOf("width" to bitmap.width, "height" to bitmap.height))
        }
      }
      "close" -> destroy(nativeObject)
    }
    return null
  }

  /**
   * Recycling releases the pixel memory at once; clearing the field makes a second close or
   * destroy do nothing.
   */
  override fun destroy(nativeObject: ImageBitmap) {
    nativeObject.bitmap?.recycle()
    nativeObject.bitmap = null
  }
}
