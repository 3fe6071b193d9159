package com.eclipsesource.tabris.android.internal.nativeobject.printer

import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJobInfo

import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.callAsyncAndClose
import com.eclipsesource.v8.V8Function

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * The default single-thread executor runs the status polling off the caller's thread.
 */
internal open class Printer(private val scope: Scope, private val printService: TabrisPrintService, private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()) {

  open fun print(jobName: String, adapter: PrintDocumentAdapter, onResult: V8Function, onError: V8Function) {
    // Every job starts with a monochrome color mode.
    val printAttributes = PrintAttributes.Builder().setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME).build()
    val printJob = printService.print(jobName, adapter, printAttributes)
    monitorPrintJob(printJob, onResult, onError)
  }

  // Polls the print job state until it has finished
  private fun monitorPrintJob(printJob: TabrisPrintJob, onResult: V8Function, onError: V8Function) {
    // Polls immediately and then every 500 ms. Any other state, such as queued, started or
    // blocked, just keeps polling. Each job keeps its own future, which a first tick that runs
    // before it is assigned waits for.
    val scheduledFuture = CompletableFuture<ScheduledFuture<*>>()
    scheduledFuture.complete(executor.scheduleAtFixedRate({
      when (printJob.state) {
        PrintJobInfo.STATE_COMPLETED -> callAndCancel(scheduledFuture.get(), onResult, "completed")
        PrintJobInfo.STATE_FAILED -> callAndCancel(scheduledFuture.get(), onError, "Printing failed")
        PrintJobInfo.STATE_CANCELED -> callAndCancel(scheduledFuture.get(), onResult, "canceled")
      }
    }, 0, 500, TimeUnit.MILLISECONDS))
  }

  private fun callAndCancel(scheduledFuture: ScheduledFuture<*>, function: V8Function, message: String) {
    // Cancelling first stops later ticks from reporting the same final state a second time.
    scheduledFuture.cancel(true)
    // This runs on the executor thread, so the asynchronous call is used.
    function.callAsyncAndClose(scope, message)
  }

}
