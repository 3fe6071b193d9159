/*
 * Sends raw PDF bytes to an Android print job unchanged. onLayout reports a document with no page
 * count. onWrite checks the header, then copies the whole buffer to the destination through a
 * channel. Any exception goes to both the print callback and the script's onError.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.printer

import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo

import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.callAndClose
import com.eclipsesource.v8.V8Function

import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.channels.Channels

class PdfPrintDocumentAdapter(private val scope: Scope, private val fileName: String, private val data: ByteBuffer, private val onError: V8Function) : PrintDocumentAdapter() {

  override fun onLayout(oldAttributes: PrintAttributes, newAttributes: PrintAttributes, cancellationSignal: CancellationSignal, callback: LayoutResultCallback, extras: Bundle) {
    val info = PrintDocumentInfo.Builder(fileName).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build()
    // Passing false says the content never changes with new attributes, since the PDF is written
    // as it is.
    callback.onLayoutFinished(info, false)
  }

  override fun onWrite(pages: Array<PageRange>, destination: ParcelFileDescriptor, cancellationSignal: CancellationSignal, callback: WriteResultCallback) {
    try {
      // A buffer shorter than five bytes makes the header check throw, and the catch below reports
      // that error.
      if (!isPdf()) {
        throw IllegalArgumentException("Document is not a valid PDF")
      }
      FileOutputStream(destination.fileDescriptor).use {
        val target = Channels.newChannel(it)
        // The write moves the buffer position to its limit.
        target.write(data)
        callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
      }
    } catch (e: Exception) {
      callback.onWriteFailed(e.message)
      onError.callAndClose(scope, e.message)
    }
  }

  // Checks for the "%PDF-" file header
  private fun isPdf(): Boolean = ('%'.toByte() == data[0] && 'P'.toByte() == data[1] && 'D'.toByte() == data[2] && 'F'.toByte() == data[3] && '-'.toByte() == data[4]).also {
    // The indexed reads above leave the position alone. This rewind resets it after an earlier
    // write, so a repeated onWrite sends the full data again.
    data.rewind()
  }
}
