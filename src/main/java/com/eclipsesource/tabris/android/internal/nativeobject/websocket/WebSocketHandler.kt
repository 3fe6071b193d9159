/*
 * Bridges tabris.WebSocket to the WebSocket wrapper. Creating the object opens the connection,
 * calls act on the underlying okhttp socket, and destroy cancels it.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.websocket

import com.eclipsesource.tabris.android.AnyProperty
import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.tabris.android.Property
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.getIntegerOrNull
import com.eclipsesource.tabris.android.internal.ktx.getStringOrNull
import com.eclipsesource.tabris.android.internal.ktx.toByteArray
import com.eclipsesource.tabris.android.internal.ktx.toList
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8ArrayBuffer
import com.eclipsesource.v8.V8Object
import okio.ByteString.Companion.toByteString

/**
 * "tabris.WebSocket": created with {url, protocol} (a string or a list of them), it connects at
 * once; "send" {data} sends a string or an ArrayBuffer, "close" {code, reason} closes it.
 */
class WebSocketHandler(private val scope: Scope) : ObjectHandler<WebSocket> {

  override val type = "tabris.WebSocket"

  /**
   * okhttp's queueSize counts the bytes of messages enqueued but not yet transmitted. It is
   * narrowed to Int.
   */
  override val properties: List<Property<*, *>> = listOf(
    AnyProperty<WebSocket>("bufferedAmount", getter = { it.webSocket.queueSize().toInt() })
  )

  override fun create(id: String, properties: V8Object): WebSocket {
    // A protocol of any other type, such as null or a number, leads to no protocol header.
    val protocols = when (val protocol = properties.get("protocol")) {
      is String -> listOf(protocol)
      is V8Array -> protocol.toList<String>()
      else -> emptyList()
    }
    return WebSocket(scope, properties.getString("url"), protocols)
  }

  override fun call(nativeObject: WebSocket, method: String, properties: V8Object): Any? {
    // Data that is neither a string nor an ArrayBuffer is dropped, and the Boolean result of send
    // is discarded. close defaults to code 1000, the normal closure code, and the reason may be
    // null.
    when (method) {
      "send" -> when (val data = properties.get("data")) {
        is String -> nativeObject.webSocket.send(data)
        is V8ArrayBuffer -> nativeObject.webSocket.send(data.toByteArray().toByteString())
      }
      "close" -> nativeObject.webSocket.close(properties.getIntegerOrNull("code") ?: 1000, properties.getStringOrNull("reason"))
    }
    // Every call returns null to JS.
    return null
  }

  override fun destroy(nativeObject: WebSocket) {
    // Unlike close, cancel drops the connection at once and discards messages still queued.
    nativeObject.webSocket.cancel()
  }
}
