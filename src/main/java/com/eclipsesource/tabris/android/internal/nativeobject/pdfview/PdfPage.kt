/*
 * Glide cache key for one page of a PDF, identified only by path and page index. The renderer and
 * executor go along for the loader's use but are left out of equality, hashing and the disk cache
 * key, so requests with the same path and page share a cache entry.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.pdfview

import android.graphics.pdf.PdfRenderer

import com.bumptech.glide.load.Key
import com.bumptech.glide.util.Util

import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.concurrent.ExecutorService

import kotlin.ExperimentalStdlibApi

internal class PdfPage(
    val path: String,
    val page: Int,
    val renderer: PdfRenderer,
    val executor: ExecutorService
) : Key {
  @ExperimentalStdlibApi
  override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    messageDigest.update(path.encodeToByteArray())
    // ByteBuffer is big-endian by default, so page 1 adds the bytes 00 00 00 01.
    messageDigest.update(ByteBuffer.allocate(Int.SIZE_BYTES).putInt(page).array())
  }

  override fun equals(other: Any?): Boolean {
    if (other !is PdfPage) {
      return false
    }
    return other.path == path && other.page == page
  }

  override fun hashCode(): Int {
    return Util.hashCode(path.hashCode(), Util.hashCode(page))
  }

}
