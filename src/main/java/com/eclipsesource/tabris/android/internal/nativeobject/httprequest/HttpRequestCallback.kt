/*
 * OkHttp callback that turns a response or failure into "stateChanged" events for an HttpRequest.
 * `onResponse` posts headers and loading, then reads the body through StreamLoader on the callback
 * thread and passes the result to `notifyStateChangedFinished`. The response is always closed.
 * Failures map to "timeout" or "error", and cancelled calls post nothing.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.httprequest

import com.eclipsesource.tabris.android.Scope

import java.io.IOException
import java.io.InputStream
import java.net.SocketTimeoutException
import java.util.zip.GZIPInputStream

import javax.net.ssl.SSLHandshakeException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class HttpRequestCallback(
  private val scope: Scope,
  private val httpRequest: HttpRequest,
  private val wallClock: WallClock = WallClock()
) : Callback {

  override fun onResponse(call: Call, response: Response) {
    notifyStateChanged("headers", createHeadersParams(response))
    notifyStateChanged("loading")
    httpRequest.notifyStateChangedFinished(getResponseValue(response))
  }

  private fun createHeadersParams(response: Response): MutableMap<String, Any?> {
    // Repeated headers are joined, so two values "a=1" and "b=2" become "a=1, b=2".
    val headers = response.headers.toMultimap().mapValues { (_, values) -> values.joinToString() }
    return mutableMapOf("code" to response.code, "message" to response.message, "headers" to headers)
  }

  /**
   * A missing body yields null. Any throwable posts "error" and also yields null, so `onResponse`
   * still sends a finished event after the error.
   */
  private fun getResponseValue(response: Response): Any?  = try {
    getInputStream(response)?.let {
      // The charset comes from the Content-Type header, falling back to UTF-8.
      val charset = response.body?.contentType()?.charset() ?: Charsets.UTF_8
      val contentLength = getContentLength(response)
      StreamLoader(httpRequest, scope.handler, charset, wallClock, contentLength).load(it)
    }
  } catch (t: Throwable) {
    notifyStateChanged("error")
    null
  } finally {
    // Closing in `finally` releases the connection whether reading succeeded or not.
    response.close()
  }

  private fun getInputStream(response: Response): InputStream? {
    return response.body?.byteStream()?.let {
      return when (isGZipEncoded(response)) {
        true -> wrapInGZipStream(it)
        false -> it
      }
    }
  }

  private fun wrapInGZipStream(inputStream: InputStream): InputStream {
    return try {
      // The GZIP constructor reads the stream header; if that throws an IOException, the raw
      // stream is used instead.
      GZIPInputStream(inputStream)
    } catch (e: IOException) {
      inputStream
    }
  }

  private fun getContentLength(response: Response): Long {
    // Content-Length counts compressed bytes, so a gzip ARRAY_BUFFER response passes -1 instead; a
    // missing body also gives -1.
    return if (isBinaryGZipEncoded(response)) -1 else response.body?.contentLength() ?: -1
  }

  private fun isBinaryGZipEncoded(response: Response): Boolean {
    return isGZipEncoded(response) && httpRequest.responseType == ResponseType.ARRAY_BUFFER
  }

  private fun isGZipEncoded(response: Response): Boolean {
    // Only the exact header value "gzip" counts as compressed.
    return "gzip" == response.header("Content-Encoding")
  }

  override fun onFailure(call: Call, e: IOException) {
    // Timeouts get their own "timeout" state; SSL handshake failures are also logged as warnings.
    // A cancelled call was aborted or destroyed, which reports its own state.
    when {
      call.isCanceled() -> Unit
      e is SocketTimeoutException -> notifyStateChanged("timeout")
      e is SSLHandshakeException -> {
        scope.log.warn("Could not establish SSL connection", e)
        notifyStateChanged("error")
      }
      else -> {
        notifyStateChanged("error")
      }
    }
  }

  /**
   * The state is added to the given map, and delivery is posted to the handler and skipped once
   * the bridge has shut down.
   */
  private fun notifyStateChanged(state: String, params: MutableMap<String, Any?> = mutableMapOf()) {
    params["state"] = state
    scope.handler.postDelayed({
      try {
        if (!scope.bridge.shutdown) {
          httpRequest.notifyEvent("stateChanged", params)
        }
      } catch (t: Throwable) {
        scope.log.error(t)
      }
    }, 0)
  }

}
