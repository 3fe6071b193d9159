/*
 * Exposes the Android print service to scripts as the "tabris.Printer" type. create binds a
 * Printer to the system PrintManager. A "print" call takes the onResult and onError callbacks, the
 * job name and the data. It picks a PDF or image adapter by content type and hands it to the
 * Printer, which reports the job outcome through the callbacks.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.printer

import android.print.PrintDocumentAdapter
import android.print.PrintManager

import androidx.core.content.ContextCompat

import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.getObjectOrNull
import com.eclipsesource.tabris.android.internal.ktx.getStringOrNull
import com.eclipsesource.tabris.android.internal.ktx.getArrayBuffer
import com.eclipsesource.tabris.android.internal.ktx.getUnmanagedOrNull
import com.eclipsesource.tabris.android.internal.ktx.callAndClose
import com.eclipsesource.tabris.android.internal.ktx.toByteArray
import com.eclipsesource.tabris.android.internal.ktx.toByteBuffer
import com.eclipsesource.tabris.android.internal.toolkit.util.ThemeUtil
import com.eclipsesource.v8.V8Function
import com.eclipsesource.v8.V8Object

internal open class PrinterHandler(private val scope: Scope) : ObjectHandler<Printer> {

  override val type = "tabris.Printer"

  override fun create(id: String, properties: V8Object): Printer {
    // The non-null assertion throws if the context offers no PrintManager.
    val printManager: PrintManager = ContextCompat.getSystemService(scope.context, PrintManager::class.java)!!
    val printService = TabrisPrintService(printManager)
    return Printer(scope, printService)
  }

  override fun call(printer: Printer, method: String, properties: V8Object): Unit? {
    // Methods other than "print" return null.
    return when (method) {
      "print" -> print(printer, properties)
      else -> null
    }
  }

  private fun print(printer: Printer, properties: V8Object) {
    // Both callbacks are read as unmanaged V8Functions inside one entangle block and destructured
    // by position: onResult, then onError.
    val (onResult, onError) = scope.bridge.entangle {
      arrayOf("onResult", "onError").map { properties.getUnmanagedOrNull(scope, it) as V8Function }
    }
    val fileName = getJobName(properties)
    val adapter = createAdapter(properties, fileName, onError)
    adapter?.let { printer.print(fileName, it, onResult, onError) }
  }

  private fun createAdapter(properties: V8Object, fileName: String, onError: V8Function): PrintDocumentAdapter? {
    // Example: " image/png " trims to "image/png" and gets the image adapter. Without options, the
    // type defaults to PDF.
    val contentType = properties.getObjectOrNull("options")?.getStringOrNull("contentType")?.trim() ?: "application/pdf"
    val data = properties.getArrayBuffer("data").toByteArray()
    return when {
      contentType == "application/pdf" -> PdfPrintDocumentAdapter(scope, fileName, data.toByteBuffer(), onError)
      contentType.startsWith("image/") -> ImagePrintDocumentAdapter(scope, fileName, data, onError)
      else -> {
        // Unsupported types report the error here and return null, so print starts no job.
        onError.callAndClose(scope, "Printing does not support contentType $contentType")
        null
      }
    }
  }

  /**
   * The job name also serves as the document name. Without options.jobName, the app name is used.
   */
  private fun getJobName(properties: V8Object) =
    properties.getObjectOrNull("options")?.getStringOrNull("jobName") ?: scope.context.getString(ThemeUtil.getAppNameResId(scope.context))
}
