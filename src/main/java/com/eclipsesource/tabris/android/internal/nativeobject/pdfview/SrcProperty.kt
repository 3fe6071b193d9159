/*
 * Loads a PdfView from the "src" object passed from V8: null closes the view, a "buffer" source is
 * copied into a temporary file, and a "uri" source must point to an existing local file. Each
 * loaded source gets a new PdfViewAdapter with an executor from the factory, and the result is
 * reported to the view's remote object as a "load" event.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.pdfview

import com.eclipsesource.tabris.android.ActivityScope
import com.eclipsesource.tabris.android.V8ObjectProperty
import com.eclipsesource.tabris.android.internal.ktx.getArrayBuffer
import com.eclipsesource.tabris.android.internal.ktx.toByteArray
import com.eclipsesource.v8.V8Object
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.net.URI

internal class SrcProperty(
  private val scope: ActivityScope,
  private val createPdfTempFile: () -> File = { File.createTempFile("pdf-view-source", ".pdf") },
  private val executor: () -> ExecutorService = { Executors.newSingleThreadExecutor() }
) : V8ObjectProperty<PdfView>("src") {

  override fun set(pdfView: PdfView, src: V8Object?) {
    if (src == null) {
      pdfView.close()
    } else {
      try {
        val type = src.getString("type")
        val adapter: PdfViewAdapter = when (type) {
          "buffer" -> {
            val file = createPdfFileFromBuffer(src)
            // The temporary file belongs to this adapter alone, so closing the adapter deletes it;
            // files given by uri are not deleted here.
            PdfViewAdapter(scope.activity, file, executor()).also {
              it.onClose = { file.delete() }
            }
          }
          "uri" -> PdfViewAdapter(scope.activity, createPdfFileFromPath(src), executor())
          else -> throw IllegalArgumentException("PdfView 'src' $src is not supported")
        }
        pdfView.open(adapter)
        scope.remoteObject(pdfView)?.notify("load")
      } catch (e: Exception) {
        // Any failure, such as an unknown type or a missing file, becomes a "load" event with
        // "error" and the message instead of being thrown.
        scope.remoteObject(pdfView)?.notify("load", "error", e.message)
      }
    }
  }

  private fun createPdfFileFromPath(src: V8Object): File {
    val uri = src.getString("uri")
    // A file URI gives its path; any other string is used directly as a file path.
    val file = if (uri.startsWith("file:")) File(URI(uri)) else File(uri)
    if (!file.exists()) {
      throw IllegalArgumentException(
        "Pdf file not found at \"$uri\". " +
          "Only local file uris are supported."
      )
    }
    return file
  }

  private fun createPdfFileFromBuffer(src: V8Object): File {
    val buffer = src.getArrayBuffer("buffer")
    return createPdfTempFile().apply { writeBytes(buffer.toByteArray()) }
  }
}
