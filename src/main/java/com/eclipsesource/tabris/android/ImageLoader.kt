package com.eclipsesource.tabris.android

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.eclipsesource.tabris.android.internal.image.ArrayBufferImage
import com.eclipsesource.tabris.android.internal.image.DensityTransformation
import com.eclipsesource.tabris.android.internal.image.Image
import com.eclipsesource.tabris.android.internal.image.ImageBitmapImage
import com.eclipsesource.tabris.android.internal.image.TabrisGlideUrl
import com.eclipsesource.tabris.android.internal.image.UriImage
import com.eclipsesource.tabris.android.internal.ktx.toByteArray
import com.eclipsesource.tabris.android.internal.ktx.toPixel
import kotlin.math.roundToInt

/**
 * Loads the images of the app through Glide: from a URI (relative ones resolved against the app),
 * encoded image data or an ImageBitmap. The callback gets the drawable, or null when there is no
 * image or it failed to load.
 */
open class ImageLoader(private val scope: Scope) {

  /**
   * The load ends with the view's activity.
   */
  internal fun load(image: Image?, view: View, callback: (Drawable?) -> Unit) =
    load(Glide.with(view), image, callback)

  internal fun load(image: Image?, callback: (Drawable?) -> Unit) =
    load(Glide.with(scope.context), image, callback)

  private fun load(glide: RequestManager, image: Image?, callback: (Drawable?) -> Unit) {
    if (image == null) {
      callback(null)
      return
    }
    var request = glide.load(model(image)).transform(DensityTransformation(image))
    if (image.width != Image.ORIGINAL_SIZE && image.height != Image.ORIGINAL_SIZE) {
      request = request.override(image.width.toPixel(scope).roundToInt(), image.height.toPixel(scope).roundToInt())
    }
    request.into(object : CustomTarget<Drawable>() {
      override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) = callback(resource)

      override fun onLoadFailed(errorDrawable: Drawable?) = callback(null)

      override fun onLoadCleared(placeholder: Drawable?) {}
    })
  }

  private fun model(image: Image): Any? = when (image) {
    is UriImage -> scope.uriBuilder.build(image.uri).let {
      if (it.scheme?.startsWith("http") == true) TabrisGlideUrl(scope, it.toString()) else it
    }
    is ArrayBufferImage -> image.arrayBuffer.toByteArray()
    is ImageBitmapImage -> image.imageBitmap.bitmap
    else -> null
  }
}
