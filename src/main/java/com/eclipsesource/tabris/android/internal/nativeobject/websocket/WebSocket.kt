package com.eclipsesource.tabris.android.internal.nativeobject.websocket

import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.toV8ArrayBuffer
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * A WebSocket connection through the scope's HTTP client. What happens on it reaches JS as the
 * events open, message, close and error, on the UI thread.
 */
class WebSocket(private val scope: Scope, url: String, protocols: List<String>) : WebSocketListener() {

  val webSocket: okhttp3.WebSocket = scope.httpClient.okHttpClient.newWebSocket(
    Request.Builder().url(url).apply {
      if (protocols.isNotEmpty()) header("Sec-WebSocket-Protocol", protocols.joinToString(", "))
    }.build(), this
  )

  override fun onOpen(webSocket: okhttp3.WebSocket, response: Response) = notify("open") {
    mapOf("protocol" to (response.header("Sec-WebSocket-Protocol") ?: ""),
      "extensions" to (response.header("Sec-WebSocket-Extensions") ?: ""))
  }

  override fun onMessage(webSocket: okhttp3.WebSocket, text: String) = notify("message") { mapOf("data" to text) }

  override fun onMessage(webSocket: okhttp3.WebSocket, bytes: ByteString) = notify("message") {
    mapOf("data" to bytes.toByteArray().toV8ArrayBuffer(scope))
  }

  override fun onClosing(webSocket: okhttp3.WebSocket, code: Int, reason: String) {
    webSocket.close(code, reason)
  }

  override fun onClosed(webSocket: okhttp3.WebSocket, code: Int, reason: String) = notify("close") {
    mapOf("code" to code, "reason" to reason, "wasClean" to true)
  }

  override fun onFailure(webSocket: okhttp3.WebSocket, t: Throwable, response: Response?) {
    notify("error") { mapOf("message" to (t.message ?: t.toString())) }
    notify("close") { mapOf("code" to 1006, "reason" to (t.message ?: ""), "wasClean" to false) }
  }

  /**
   * The arguments are made on the UI thread, where JS values may be created.
   */
  private fun notify(event: String, arguments: () -> Map<String, Any?>) {
    scope.handler.post { scope.remoteObject(this)?.notify(event, arguments()) }
  }
}
