/*
 * Registers two loaders with Glide when it builds its registry. prepend puts each ahead of Glide's
 * own loaders for the same types: a TabrisGlideUrl becomes an InputStream through
 * OkHttpStreamFetcher, and a PdfPage becomes a Bitmap through the loader from PdfPageLoader's
 * factory.
 */
package com.eclipsesource.tabris.android.internal.image

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.module.AppGlideModule
import com.eclipsesource.tabris.android.internal.nativeobject.pdfview.PdfPage
import com.eclipsesource.tabris.android.internal.nativeobject.pdfview.PdfPageLoader
import java.io.InputStream

/**
 * Glide's setup for the app: HTTP images load with the scope's client, PDF pages render with
 * PdfPageLoader. Glide generates GlideApp from it.
 */
@GlideModule
class TabrisGlideModule : AppGlideModule() {

  override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
    registry.prepend(TabrisGlideUrl::class.java, InputStream::class.java, object : ModelLoaderFactory<TabrisGlideUrl, InputStream> {
      override fun build(factory: MultiModelLoaderFactory) = object : ModelLoader<TabrisGlideUrl, InputStream> {
        // The url itself serves as the source key, so cached results are shared between equal
        // TabrisGlideUrl models. Width and height play no part in the fetch.
        override fun buildLoadData(url: TabrisGlideUrl, width: Int, height: Int, options: Options) =
          ModelLoader.LoadData(url, OkHttpStreamFetcher(url))

        // Every TabrisGlideUrl is accepted, so this loader takes each such model.
        override fun handles(url: TabrisGlideUrl) = true
      }

      // The factory holds no resources, so teardown has nothing to release.
      override fun teardown() {}
    })
    registry.prepend(PdfPage::class.java, android.graphics.Bitmap::class.java, PdfPageLoader.factory())
  }
}
