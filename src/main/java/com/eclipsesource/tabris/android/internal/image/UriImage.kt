/*
 * Describes an image loaded from a URI string. It is built either from a JS object with a src
 * field or from a tuple array of path, width, height and optional scale. An object without a
 * string src gives null, while a malformed tuple throws IllegalArgumentException from
 * validateInput. Equality adds the uri to the base size and scale comparison.
 */
package com.eclipsesource.tabris.android.internal.image

import com.eclipsesource.tabris.android.internal.ktx.getFloatOrNull
import com.eclipsesource.tabris.android.internal.ktx.getIntegerOrNull
import com.eclipsesource.tabris.android.internal.ktx.getStringOrNull
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object

internal class UriImage(
        val uri: String,
        width: Int,
        height: Int,
        scale: Float
) : Image(width, height, scale) {

  override fun equals(other: Any?): Boolean {
    return other === this || other is UriImage
            && super.equals(other) && other.uri == this.uri
  }

  override fun hashCode(): Int {
    var hash = super.hashCode()
    hash = hash * 31 + this.uri.hashCode()
    return hash
  }

  companion object {
    /**
     * Dispatches on the runtime type to the overloads below, and any other value gives null.
     */
    operator fun invoke(image: Any?): UriImage? = when(image) {
      is V8Array -> invoke(image)
      is V8Object -> invoke(image)
      else -> null
    }

    operator fun invoke(image: V8Object): UriImage? = with(Image) {
      image.getStringOrNull("src")?.let {
        UriImage(it, image.width, image.height, image.scale)
      }
    }

    operator fun invoke(image: V8Array): UriImage? {
      validateInput(image)
      return UriImage(
        image.getString(0),
        getDimen(image, 1),
        getDimen(image, 2),
        getScale(image, 3)
      )

    }

    private fun validateInput(image: V8Array) {
      val length = image.length()
      // Only tuples of three or four elements pass, and the first element must be a non-blank
      // string, so that getString(0) below always finds a usable path.
      require(length in 3..4) { "An image has to be a 3 or 4 element tuple but has ${image.length()} elements." }
      val path = requireNotNull(image[0] as? CharSequence) { "The path element is not of type String." }
      require(path.trim().isNotEmpty()) { "The image path is empty." }
    }

    private fun getDimen(image: V8Array, index: Int): Int {
      return image.getIntegerOrNull(index) ?: Image.ORIGINAL_SIZE
    }

    private fun getScale(image: V8Array, index: Int): Float {
      return image.getFloatOrNull(index) ?: 1F
    }
  }
}
