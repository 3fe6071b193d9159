/*
 * Loads a packaged app asset on a background thread and reports it to an HttpRequest as if it were
 * an HTTP response. `load` hands a runnable to the executor. The runnable opens the asset, posts a
 * "headers" state, then a "loading" state, and passes the stream to StreamLoader, whose result
 * goes to `notifyStateChangedFinished`. All events are posted to `scope.handler` and dropped once
 * the bridge is shut down.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.httprequest

import androidx.annotation.VisibleForTesting

import com.eclipsesource.tabris.android.Scope

import java.io.FileNotFoundException
import java.io.InputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal open class AssetLoader(private val scope: Scope,
                       private val httpRequest: HttpRequest,
                       private val executor: ExecutorService = Executors.newSingleThreadExecutor(),
                       private val wallClock: WallClock = WallClock()) {

  open fun load(path: String) {
    executor.submit(LoadAssetRunnable(path))
    // One load per loader: its thread ends once the load has run.
    executor.shutdown()
  }

  private inner class LoadAssetRunnable(private val path: String) : Runnable {

    override fun run() {
      // Work continues only if the asset opened; on failure `createInputStream` has already posted
      // headers and a finished event, so nothing more is sent.
      createInputStream()?.let {
        notifyStateChange("loading")
        try {
          httpRequest.notifyStateChangedFinished(StreamLoader(httpRequest, scope.handler, clock = wallClock).load(it))
        } catch (e: Exception) {
          // A failure while streaming posts "error" and no finished event follows.
          notifyStateChange("error")
        }
      }
    }

    private fun createInputStream(): InputStream? {
      return try {
        val inputStream = openFile(path)
        notifyStateChangeHeaders(200, "OK")
        inputStream
      } catch (e: Exception) {
        // A missing asset such as "nope.png" gives code 404 with the exception message; any other
        // failure gives 500.
        val code = if (e is FileNotFoundException) 404 else 500
        notifyStateChangeHeaders(code, e.message)
        // An empty string response still lets the script side see "finished" after an error code.
        httpRequest.notifyStateChangedFinished("")
        null
      }
    }

    private fun notifyStateChangeHeaders(code: Int, message: String?) {
      notifyStateChange("headers", mutableMapOf("code" to code, "message" to message, "headers" to mapOf<String, Any?>()))
    }

    private fun notifyStateChange(state: String, arguments: MutableMap<String, Any?> = mutableMapOf()) {
      arguments["state"] = state
      // Posting with zero delay runs the event on the handler's thread in FIFO order, so "headers"
      // precedes "loading" and the finished event posted later.
      scope.handler.postDelayed({
        try {
          if (!scope.bridge.shutdown) {
            httpRequest.notifyEvent("stateChanged", arguments)
          }
        } catch (throwable: Throwable) {
          scope.log.error(throwable)
        }
      }, 0)
    }
  }

  @VisibleForTesting
  internal open fun openFile(path: String) : InputStream = scope.context.assets.open(path)
}
