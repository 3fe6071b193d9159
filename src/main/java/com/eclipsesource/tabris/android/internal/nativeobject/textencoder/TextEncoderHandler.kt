/*
 * Dispatches "tabris.TextEncoder" calls to a TextEncoder: "encode" answers through an event, while
 * "encodeSync" returns the buffer as the call's result.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textencoder

import com.eclipsesource.tabris.android.ObjectHandler
import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.v8.V8Object
import com.eclipsesource.tabris.android.internal.ktx.getStringOrNull

class TextEncoderHandler(private val scope: Scope) : ObjectHandler<TextEncoder> {

  override val type = "tabris.TextEncoder"

  override fun create(id: String, properties: V8Object) = TextEncoder(scope)

  override fun call(textEncoder: TextEncoder, method: String, properties: V8Object): Any? = when (method) {
    "encode" -> {
      textEncoder.encode(properties.getString("text"), properties.getStringOrNull("encoding"))
    }
    "encodeSync" -> {
      // Unlike encode, exceptions such as an unknown charset name propagate out of this call.
      textEncoder.encodeSync(properties.getString("text"), properties.getStringOrNull("encoding"))
    }
    else -> null
  }

}
