/*
 * Renders image bytes as a one-page PDF photo for Android printing. onLayout records the chosen
 * print attributes and reports a single page. onWrite then builds a PrintedPdfDocument from those
 * attributes, decodes the bytes into a bitmap, draws it scaled and centered in the page content
 * area, and streams the PDF to the print destination. Failures go both to the print framework and
 * to the script's onError callback.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.printer

import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.pdf.PrintedPdfDocument

import androidx.annotation.VisibleForTesting

import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.callAndClose
import com.eclipsesource.v8.V8Function

import java.io.FileOutputStream

import kotlin.math.min

internal open class ImagePrintDocumentAdapter(private val scope: Scope, private val fileName: String, private val data: ByteArray, private val onError: V8Function) : PrintDocumentAdapter() {
  /**
   * onLayout sets this and createPdfDocument needs it, so a write before any layout produces no
   * document.
   */
  private var printAttributes: PrintAttributes? = null

  override fun onLayout(oldPrintAttributes: PrintAttributes, newPrintAttributes: PrintAttributes, cancellationSignal: CancellationSignal,
                        layoutResultCallback: LayoutResultCallback, bundle: Bundle) {
    printAttributes = newPrintAttributes
    val info = PrintDocumentInfo.Builder(fileName).setContentType(PrintDocumentInfo.CONTENT_TYPE_PHOTO).setPageCount(1).build()
    // The second argument reports a changed layout only when the attributes differ, and a change
    // makes the framework write again.
    layoutResultCallback.onLayoutFinished(info, newPrintAttributes != oldPrintAttributes)
  }

  override fun onWrite(pageRanges: Array<PageRange>, destination: ParcelFileDescriptor, cancellationSignal: CancellationSignal, resultCallback: WriteResultCallback) {
    try {
      FileOutputStream(destination.fileDescriptor).use {
        // When no layout has happened, the document is null and nothing is written, yet success is
        // still reported below.
        createPdfDocument()?.also { document -> document.writeTo(it); document.close() }
        resultCallback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
      }
    } catch (e: Throwable) {
      resultCallback.onWriteFailed(e.message ?: "Could not write image to print job")
      onError.callAndClose(scope, "Could not write image to print job. ${e.message ?: ""}")
    }
  }

  @VisibleForTesting
  open fun createPdfDocument(): PrintedPdfDocument? {
    return printAttributes?.let { printAttributes ->
      val pdfDocument = PrintedPdfDocument(scope.context, printAttributes)
      val page = pdfDocument.startPage(1)
      drawBitmapToPage(page)
      pdfDocument.finishPage(page)
      pdfDocument
    }
  }

  private fun drawBitmapToPage(page: PdfDocument.Page) {
    // If the bytes are not a decodable image, the result is null. The error goes to the script,
    // but the page stays blank and the write goes on.
    BitmapFactory.decodeByteArray(data, 0, data.size)?.let { bitmap ->
      page.canvas.drawBitmap(bitmap, createMatrix(bitmap.width, bitmap.height, page.info.contentRect), null)
    } ?: onError.callAndClose(scope, "Can not render image file for printing")
  }

  // Scales the image to fit the content area and centers it
  private fun createMatrix(width: Int, height: Int, contentRect: Rect): Matrix {
    // Example: a 500x700 content area and a 1000x500 image give widthScale 0.5 and heightScale
    // 1.4, so scale is 0.5. The scaled image is 500x250, with xOffset 0 and yOffset 225.
    val widthScale = contentRect.width() / width.toFloat()
    val heightScale = contentRect.height() / height.toFloat()
    val scale = min(widthScale, heightScale)
    val xOffset = (contentRect.width() - width * scale) / 2f
    val yOffset = (contentRect.height() - height * scale) / 2f
    val matrix = Matrix()
    matrix.postScale(scale, scale)
    matrix.postTranslate(xOffset, yOffset)
    return matrix
  }
}
