/*
 * Dispatches "tabris.TextDecoder" calls: "decode" takes an ArrayBuffer or typed array under "data"
 * and hands it to a TextDecoder, whose result arrives later as an event, so the call itself
 * returns null.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textdecoder

import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.v8.V8ArrayBuffer
import com.eclipsesource.v8.V8Object
import com.eclipsesource.v8.V8TypedArray
import com.eclipsesource.tabris.android.internal.ktx.toV8ArrayBuffer
import com.eclipsesource.tabris.android.internal.ktx.getOrNull

class TextDecoderHandler(private val scope: Scope) : ObjectHandler<TextDecoder> {

  override val type = "tabris.TextDecoder"

  override fun create(id: String, properties: V8Object) = TextDecoder(scope)

  override fun call(textDecoder: TextDecoder, method: String, properties: V8Object): Any? = when (method) {
    "decode" -> {
      // Data may be an ArrayBuffer or a typed array; a typed array is decoded as the bytes it
      // spans.
      val bufferObject = properties.getOrNull("data")
      val encoding = properties.getString("encoding")
      // A missing data value gives an empty-string result without decoding, and any other value
      // type gives an "error" event.
      when (bufferObject) {
        is V8ArrayBuffer -> textDecoder.decode(bufferObject, encoding)
        is V8TypedArray -> textDecoder.decode(bufferObject.toV8ArrayBuffer(scope), encoding)
        null -> scope.remoteObject(textDecoder)?.notify("result", "string", "")
        else -> scope.remoteObject(textDecoder)?.notify("error")
      }
      null
    }
    else -> null
  }

}
