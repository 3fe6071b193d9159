package com.eclipsesource.tabris.android.internal.image

import android.graphics.Bitmap
import android.util.DisplayMetrics
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.util.Util
import java.nio.ByteBuffer
import java.security.MessageDigest
import kotlin.math.roundToInt

/**
 * A [BitmapTransformation] that applies the tabris logical pixel scaling to an image
 */
internal class DensityTransformation(val image: Image) : BitmapTransformation() {
  private val id = "com.eclipsesource.tabris.android.internal.image.DensityTransformation"
  private val idBytes: ByteArray = id.toByteArray(CHARSET)

  override fun transform(pool: BitmapPool, bitmap: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
    // Density is set only when neither width nor height was given. Scale 2 gives twice the baseline
    // density, so the bitmap draws at half its pixel size.
    if (image.width == Image.ORIGINAL_SIZE && image.height == Image.ORIGINAL_SIZE) bitmap.density = (DisplayMetrics.DENSITY_DEFAULT * image.scale).roundToInt()
    return bitmap
  }

  override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    messageDigest.update(idBytes)
    // The cache key covers only the id and scale, matching equals and hashCode. The scale is
    // written as its float bytes.
    messageDigest.update(ByteBuffer.allocate(Float.SIZE_BYTES).putFloat(image.scale).array())
  }

  override fun equals(other: Any?): Boolean {
    return other is DensityTransformation
            && other.image.scale == image.scale
            && other.id == id
  }

  override fun hashCode(): Int {
    return Util.hashCode(id.hashCode(), Util.hashCode(image.scale))
  }
}
