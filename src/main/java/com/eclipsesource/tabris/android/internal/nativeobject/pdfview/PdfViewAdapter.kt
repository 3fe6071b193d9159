/*
 * Supplies one image view per page of a PDF file, using a PdfRenderer opened read-only on that
 * file. Each bind sizes the view to pageWidth and has Glide load a PdfPage model for that
 * position, scaled to that width, with the shared executor passed along. PdfView sets pageWidth,
 * background and elevation before it binds any page. close runs on the executor, which it then
 * shuts down.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.pdfview

import android.app.Activity
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.target.Target
import com.eclipsesource.tabris.android.internal.image.GlideApp
import com.eclipsesource.tabris.android.internal.image.GlideRequests

import java.io.File
import java.util.concurrent.ExecutorService

class PdfViewAdapter(
  activity: Activity,
  private val file: File,
  private val executor: ExecutorService,
  // The renderer owns the file descriptor only once it is made, so a failure closes it here.
  private val renderer: PdfRenderer = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).let { descriptor ->
    try { PdfRenderer(descriptor) } catch (e: Exception) { descriptor.close(); throw e }
  },
  private val glide: GlideRequests = GlideApp.with(activity)
) : RecyclerView.Adapter<PdfViewAdapter.PdfViewHolder>() {

  // Called on the executor's thread once the renderer is closed.
  var onClose: (() -> Unit)? = null
  var pageBackground: Int = 0
  var pageElevation: Float = 0F
  // Stays 0 until PdfView posts a measured width, and no image is loaded while it is 0.
  var pageWidth: Int = 0

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PdfViewHolder =
    PdfViewHolder(AppCompatImageView(parent.context).apply {
      layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    })

  override fun getItemCount(): Int = renderer.pageCount

  override fun onBindViewHolder(holder: PdfViewHolder, position: Int) {
    holder.imageView.layoutParams.apply {
      width = pageWidth
      // The layout params are assigned again so the view requests a new layout with the new width.
      holder.imageView.layoutParams = this
    }
    holder.imageView.elevation = pageElevation
    holder.imageView.setBackgroundColor(pageBackground)
    if (pageWidth > 0) glide.load(PdfPage(file.path, position, renderer, executor))
      .override(pageWidth, Target.SIZE_ORIGINAL)
      .into(holder.imageView)
  }

  fun close() {
    // Closing runs as an executor task, not on the caller's thread, and the executor takes no new
    // tasks after shutdown.
    executor.execute {
      renderer.close()
      onClose?.invoke()
      executor.shutdown()
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as PdfViewAdapter

    // Two adapters are equal when they show the same file, whatever their renderer or executor.
    return file == other.file
  }

  override fun hashCode(): Int {
    return file.hashCode()
  }

  class PdfViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
