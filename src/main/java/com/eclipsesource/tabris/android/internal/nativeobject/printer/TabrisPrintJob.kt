/*
 * Reports a print job's state, treating a missing job or missing info as failed.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.printer

import android.print.PrintJob
import android.print.PrintJobInfo

internal open class TabrisPrintJob(private val printJob: PrintJob?) {
  open val state: Int
    get() = printJob?.info?.state ?: PrintJobInfo.STATE_FAILED
}
