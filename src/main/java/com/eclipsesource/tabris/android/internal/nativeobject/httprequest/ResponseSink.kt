/*
 * Counts the bytes passing through to a wrapped sink. At most once per 500 ms of the injected
 * clock, it posts a "downloadProgress" event with the counts to the handler's thread.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.httprequest

import android.os.Handler

import okio.Buffer
import okio.ForwardingSink
import okio.Sink

internal class ResponseSink(
    delegate: Sink,
    contentLength: Long,
    private val httpRequest: HttpRequest,
    private val handler: Handler,
    private val wallClock: WallClock)
  : ForwardingSink(delegate) {

  private var loaded: Long = 0
  /**
   * An unknown length of -1 is reported as total 0 with lengthComputable false.
   */
  private val total = contentLength.takeIf { contentLength != -1L } ?: 0
  private val lengthComputable = contentLength != -1L
  private var notifyTime: Long = wallClock.currentTime

  override fun write(source: Buffer, byteCount: Long) {
    super.write(source, byteCount)
    loaded += byteCount
    val currentTime = wallClock.currentTime
    // Timing starts at construction. With writes at 200, 600 and 900 ms, only the 600 ms write
    // reports, so the last bytes may never produce an event.
    if (currentTime - notifyTime >= 500) {
      notifyTime = currentTime
      notifyProgress()
    }
  }

  private fun notifyProgress() {
    // The map is built now, so the posted event carries these counts even if more bytes arrive
    // before it runs.
    val params = mapOf( "loaded" to loaded, "total" to total, "lengthComputable" to lengthComputable)
    handler.post {
      httpRequest.notifyEvent("downloadProgress", params)
    }
  }

}
