/*
 * Wraps a V8ArrayBuffer of encoded image bytes together with the requested width, height and
 * scale. Two such images are equal only when the size fields and the buffer are all equal.
 */
package com.eclipsesource.tabris.android.internal.image

import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.getUnmanagedOrNull
import com.eclipsesource.v8.V8ArrayBuffer
import com.eclipsesource.v8.V8Object

internal class ArrayBufferImage(
        val arrayBuffer: V8ArrayBuffer,
        width: Int,
        height: Int,
        scale: Float
) : Image(width, height, scale) {

  override fun equals(other: Any?): Boolean {
    return other === this || other is ArrayBufferImage
            && super.equals(other) && other.arrayBuffer == this.arrayBuffer
  }

  override fun hashCode(): Int {
    var hash = super.hashCode()
    hash = hash * 31 + this.arrayBuffer.hashCode()
    return hash
  }

  companion object {
    /**
     * Runs inside Image's companion so its width, height and scale getters apply, giving
     * ORIGINAL_SIZE or scale 1 when unset. A src that is not an array buffer yields null.
     */
    operator fun invoke(scope: Scope, image: V8Object): ArrayBufferImage? = with(Image) {
      (image.getUnmanagedOrNull(scope, "src") as? V8ArrayBuffer)?.let {
        ArrayBufferImage(it, image.width, image.height, image.scale)
      }
    }
  }
}
