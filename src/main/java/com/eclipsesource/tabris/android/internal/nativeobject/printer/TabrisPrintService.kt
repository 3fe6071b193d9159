/*
 * Starts print jobs through the system PrintManager and wraps each returned job in a
 * TabrisPrintJob, whose state the caller can poll.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.printer

import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager

internal open class TabrisPrintService(private val printManager: PrintManager) {
  open fun print(jobName: String, adapter: PrintDocumentAdapter, attributes: PrintAttributes?): TabrisPrintJob =
    TabrisPrintJob(printManager.print(jobName, adapter, attributes))
}
