/*
 * Base value type for an image request: a width and height, where ORIGINAL_SIZE marks a dimension
 * that was not given, plus a scale. The companion invoke dispatches on the JS value. An array is
 * read as a URI tuple, an object is mapped by its type string to one of three subclasses, and
 * anything else gives null.
 */
package com.eclipsesource.tabris.android.internal.image

import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.getFloatOrNull
import com.eclipsesource.tabris.android.internal.ktx.getIntegerOrNull
import com.eclipsesource.tabris.android.internal.ktx.getStringOrNull
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object

internal open class Image(val width: Int, val height: Int, val scale: Float) {

  companion object {
    /**
     * Sentinel compared against width and height, for example by DensityTransformation, to tell
     * whether a size was given.
     */
    const val ORIGINAL_SIZE = Int.MIN_VALUE

    operator fun invoke(scope: Scope, image: Any?): Image? = when(image) {
      is V8Array -> UriImage(image)
      is V8Object -> when(image.getStringOrNull("type")) {
        "uri" -> UriImage(image)
        "encodedImage" -> ArrayBufferImage(scope, image)
        "imageBitmap" -> ImageBitmapImage(scope, image)
        else -> null
      }
      else -> null
    }

    /**
     * A missing width or height falls back to ORIGINAL_SIZE. Subclass factories reach these
     * getters through with(Image).
     */
    internal val V8Object.width get() = getIntegerOrNull("width") ?: ORIGINAL_SIZE
    internal val V8Object.height get() = getIntegerOrNull("height") ?: ORIGINAL_SIZE
    internal val V8Object.scale get() = getFloatOrNull("scale") ?: 1F
  }

  override fun equals(other: Any?): Boolean {
    return other === this || other is Image
            && other.width == width
            && other.height == height
            && other.scale == scale
  }

  override fun hashCode(): Int {
    var hash = width
    hash = hash * 31 + height
    hash = hash * 31 + scale.hashCode()
    return hash
  }
}
