/*
 * Refers to an ImageBitmap native object that the JS side names by id in the image's src field,
 * plus the requested width, height and scale. Equality adds the ImageBitmap, compared with its
 * equals, to the base size and scale check.
 */
package com.eclipsesource.tabris.android.internal.image

import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.getSafe
import com.eclipsesource.tabris.android.internal.ktx.getStringOrNull
import com.eclipsesource.tabris.android.internal.nativeobject.imagebitmap.ImageBitmap
import com.eclipsesource.v8.V8Object

internal class ImageBitmapImage(
        val imageBitmap: ImageBitmap,
        width: Int,
        height: Int,
        scale: Float
) : Image(width, height, scale) {

  override fun equals(other: Any?): Boolean {
    return other === this || other is ImageBitmapImage
            && super.equals(other) && other.imageBitmap == this.imageBitmap
  }

  override fun hashCode(): Int {
    var hash = super.hashCode()
    hash = hash * 31 + this.imageBitmap.hashCode()
    return hash
  }

  companion object {
    operator fun invoke(scope: Scope, image: V8Object): ImageBitmapImage? = with(Image) {
      (scope.objectRegistry.registryById.getSafe(image.getStringOrNull("src"))?.nativeObject as? ImageBitmap)?.let {
        ImageBitmapImage(it, image.width, image.height, image.scale)
      }
    }
  }
}
