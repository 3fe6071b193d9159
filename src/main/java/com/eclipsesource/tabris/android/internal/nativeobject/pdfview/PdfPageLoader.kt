/*
 * Glide ModelLoader that turns a PdfPage into a Bitmap. buildLoadData uses the PdfPage itself as
 * the cache key and passes only the requested width to the fetcher, because the fetcher derives
 * the height from the page's aspect ratio. The factory hands out one lazily created loader for
 * every build call. The fetcher renders on the page's own executor and reports the result or the
 * exception to Glide's callback.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.pdfview

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY

import androidx.annotation.VisibleForTesting

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

import kotlin.math.roundToInt

internal class PdfPageLoader : ModelLoader<PdfPage, Bitmap> {

  override fun buildLoadData(
      pdfPage: PdfPage,
      width: Int,
      height: Int,
      options: Options
  ): ModelLoader.LoadData<Bitmap> {
    return ModelLoader.LoadData(pdfPage, PdfDataFetcher(pdfPage, width))
  }

  override fun handles(pdfPage: PdfPage): Boolean {
    // Accepts every PdfPage without checking it.
    return true
  }

  companion object {

    fun factory(): ModelLoaderFactory<PdfPage, Bitmap> = object : ModelLoaderFactory<PdfPage, Bitmap> {

      val loader by lazy { PdfPageLoader() }

      override fun build(multiFactory: MultiModelLoaderFactory): PdfPageLoader {
        return loader
      }

      override fun teardown() {}
    }
  }

  class PdfDataFetcher(private val pdfPage: PdfPage, private val width: Int) : DataFetcher<Bitmap> {

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Bitmap>) {
      pdfPage.executor.execute { render(pdfPage, width, callback) }
    }

    @VisibleForTesting
    fun render(pdfPage: PdfPage, width: Int, callback: DataFetcher.DataCallback<in Bitmap>) {
      try {
        // use closes the page even when rendering throws, before the failure reaches the callback.
        val bitmap = pdfPage.renderer.openPage(pdfPage.page).use {
          val bitmap = Bitmap.createBitmap(
              width,
              (width * (it.height.toFloat() / it.width)).roundToInt(),
              Bitmap.Config.ARGB_8888
          )
          it.render(bitmap, null, null, RENDER_MODE_FOR_DISPLAY)
          bitmap
        }
        callback.onDataReady(bitmap)
      } catch (e: Exception) {
        callback.onLoadFailed(e)
      }
    }

    /**
     * Nothing is released here, because the bitmap is handed to Glide and the page is already
     * closed.
     */
    override fun cleanup() {}

    /**
     * Rendering already queued on the executor is not stopped.
     */
    override fun cancel() {}

    override fun getDataClass(): Class<Bitmap> {
      return Bitmap::class.java
    }

    override fun getDataSource(): DataSource {
      return DataSource.LOCAL
    }

  }

}
