/*
 * Encodes a string into bytes with a named charset, or UTF-8 when none is given, and wraps them in
 * a V8 ArrayBuffer, which encode sends as a "data" result event and encodeSync returns directly.
 */
package com.eclipsesource.tabris.android.internal.nativeobject.textencoder

import com.eclipsesource.tabris.android.Scope
import com.eclipsesource.tabris.android.internal.ktx.toV8ArrayBuffer
import com.eclipsesource.v8.V8ArrayBuffer
import java.nio.charset.Charset
import kotlin.text.Charsets

class TextEncoder(private val scope: Scope) {

  @Suppress("TooGenericExceptionCaught")
  fun encode(text: String, encoding: String?) {
    try {
      scope.remoteObject(this)?.notify("result", "data", encodeSync(text, encoding))
    } catch (e: Exception) {
      scope.remoteObject(this)?.notify("error")
    }
  }

  fun encodeSync(text: String, encoding: String?): V8ArrayBuffer {
    val charset = Charset.forName(encoding ?: Charsets.UTF_8.name())
    val byteArray = text.toByteArray(charset)
    return byteArray.toV8ArrayBuffer(scope)
  }

}
